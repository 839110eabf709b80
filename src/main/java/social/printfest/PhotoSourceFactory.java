/*
 * Exposes the provider's phone, Instagram, Facebook, Picasa and Flickr sources under names ending
 * in PS, and adds one more source that is built on first use.
 */
package social.printfest;

import print.io.photosource.PhotoSource;
import social.printfest.photosource.vlado.VladoPhotoSource;
import unnamed.PhotoSourceProvider;

/**
 * The app's photo sources: those of {@link PhotoSourceProvider} under the app's names, and Vlado.
 */
public class PhotoSourceFactory extends PhotoSourceProvider {

    /**
     * Created on the first getVladoPS call and returned unchanged on every later call.
     */
    private PhotoSource vlado;

    public PhotoSource getPhonePS() {
        return getPhoneSource();
    }

    public PhotoSource getInstagramPS() {
        return getInstagramSource();
    }

    public PhotoSource getFacebookPS() {
        return getFacebookSource();
    }

    public PhotoSource getPicasaPS() {
        return getPicasaSource();
    }

    public PhotoSource getFlickrPS() {
        return getFlickrSource();
    }

    public PhotoSource getVladoPS() {
        if (vlado == null) {
            vlado = new VladoPhotoSource();
        }
        return vlado;
    }
}
