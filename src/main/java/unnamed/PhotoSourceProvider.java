/*
 * Creates each photo source lazily on its first request, caches it in a field, and returns that
 * same instance on later calls. Some sources have their keys, secrets, client ids or callback URI
 * set before they are stored, so a cached source is never left unconfigured. getAllSources calls
 * all nine getters, creating any source not yet built, and returns the sources in a fixed order.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.photosource.PhotoSource;
import print.io.photosource.impl.dropbox.DropboxPhotoSource;
import print.io.photosource.impl.facebook.FacebookPhotoSource;
import print.io.photosource.impl.flickr.FlickrPhotoSource;
import print.io.photosource.impl.instagram.InstagramPhotoSource;
import print.io.photosource.impl.phone.PhonePhotoSource;
import print.io.photosource.impl.photobucket.PhotobucketPhotoSource;
import print.io.photosource.impl.picasa.PicasaPhotoSource;
import print.io.photosource.impl.preselected.PreselectedPhotoSource;

public class PhotoSourceProvider {
    /**
     * Each field stays null until its getter first runs, then holds that one instance for the life
     * of this provider.
     */
    private PhotoSource               dropbox;
    private PhotoSource               facebook;
    private PhotoSource               flickr;
    private PhotoSource               instagram;
    private PhotoSource               phone;
    private PhotoSource               photobucket;
    private PhotoSource               picasa;
    private PhotoSource               preselected;
    private PhotoSource               local;

    /**
     * Consumer key and secret are set on a local variable before it is stored, so the field never
     * holds an unconfigured source.
     */
    public PhotoSource getDropboxSource () {
        if (dropbox == null) {
            final DropboxPhotoSource dropboxSource = new DropboxPhotoSource();
            dropboxSource.setConsumerKey ("YOUR_DROPBOX_CONSUMER_KEY");
            dropboxSource.setConsumerSecret ("YOUR_DROPBOX_CONSUMER_SECRET");
            dropbox = dropboxSource;
        }
        return dropbox;
    }

    public PhotoSource getFacebookSource () {
        if (facebook == null) {
            facebook = new FacebookPhotoSource();
        }
        return facebook;
    }

    public PhotoSource getFlickrSource () {
        if (flickr == null) {
            final FlickrPhotoSource flickrSource = new FlickrPhotoSource();
            flickrSource.setConsumerKey ("YOUR_FLICKR_CONSUMER_KEY");
            flickrSource.setConsumerSecret ("YOUR_FLICKR_CONSUMER_SECRET");
            flickr = flickrSource;
        }
        return flickr;
    }

    /**
     * Needs a client id and a callback URI before first use; both are set once, when the instance
     * is created.
     */
    public PhotoSource getInstagramSource () {
        if (instagram == null) {
            final InstagramPhotoSource instagramSource = new InstagramPhotoSource();
            instagramSource.setClientId ("YOUR_INSTAGRAM_CLIENT_ID");
            instagramSource.setCallbackUri ("http://x-oauthflow-instagram");
            instagram = instagramSource;
        }
        return instagram;
    }

    public PhotoSource getPhoneSource () {
        if (phone == null) {
            phone = new PhonePhotoSource();
        }
        return phone;
    }

    /**
     * Client id and secret are set once here; later calls return the already configured instance.
     */
    public PhotoSource getPhotobucketSource () {
        if (photobucket == null) {
            final PhotobucketPhotoSource photobucketSource = new PhotobucketPhotoSource();
            photobucketSource.setClientId ("YOUR_PHOTOBUCKET_CLIENT_ID");
            photobucketSource.setClientSecret ("YOUR_PHOTOBUCKET_CLIENT_SECRET");
            photobucket = photobucketSource;
        }
        return photobucket;
    }

    public PhotoSource getPicasaSource () {
        if (picasa == null) {
            picasa = new PicasaPhotoSource();
        }
        return picasa;
    }

    public PhotoSource getPreselectedSource () {
        if (preselected == null) {
            preselected = new PreselectedPhotoSource();
        }
        return preselected;
    }

    /**
     * Built from LocalPhotoSource in this package, with no setup step.
     */
    public PhotoSource getLocalSource () {
        if (local == null) {
            local = new LocalPhotoSource();
        }
        return local;
    }

    /**
     * Arrays.asList returns a fixed-size list, so add or remove throws
     * UnsupportedOperationException; callers that rely on positions depend on this order.
     */
    public List<PhotoSource> getAllSources () {
        return Arrays.asList (getDropboxSource(), getFacebookSource(), getFlickrSource(), getInstagramSource(), getPhoneSource(), getPhotobucketSource(), getPicasaSource(), getPreselectedSource(), getLocalSource());
    }
}
