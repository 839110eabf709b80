/*
 * Plugs a photo source that needs no account into the SDK's photo-source framework. Browsing goes
 * through a new navigator made for each holder, the display name comes from the app's string
 * resources, and the icon and service id are fixed. Login completes at once without any user
 * interaction.
 */
package social.printfest.photosource.vlado;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.AccountlessPhotoSource;

/**
 * The app's own gallery: a fixed list of images on the web, each shown as an album. No account is
 * needed.
 */
public class VladoPhotoSource extends AccountlessPhotoSource {

    private static final long serialVersionUID = 1L;

    @Override
    public PhotoSourceNavigator<VladoPhotoSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder holder) {
        return new VladoPhotoSourceNavigator(this, holder);
    }

    @Override
    public String getName(Context context) {
        // Uses the app's own R class, fully qualified, because the imported R is the SDK's, which
        // supplies the icon below.
        return context.getString(social.printfest.R.string.vlado);
    }

    @Override
    public Drawable getSelectImagesIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_preselected_60);
    }

    @Override
    public int getServiceId() {
        return 23;
    }

    @Override
    public void login(Activity activity, PhotoSource.AuthorizationCompleteCallback callback) {
        // Calls back straight away on the caller's thread with false, true and null, so no login
        // screen is ever shown.
        callback.call(false, true, null);
    }
}
