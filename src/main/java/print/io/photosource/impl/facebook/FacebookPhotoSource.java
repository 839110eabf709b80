/*
 * Facebook source. login starts the Facebook activity with the app id from the restored config.
 * Authorization, logout and the side menu icon all follow the token that activity stores.
 * FacebookPhotoSourceNavigator does the browsing.
 */
package print.io.photosource.impl.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import print.io.PIO;
import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSource;

/**
 * The user's Facebook albums, signed in with the app id of the config.
 */
public class FacebookPhotoSource extends DefaultPhotoSource {

	private static final long serialVersionUID = 1L;

	@Override
	public PhotoSourceNavigator<FacebookPhotoSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder holder) {
		return new FacebookPhotoSourceNavigator(this, holder);
	}

	@Override
	public String getName(Context context) {
		return context.getString(R.string.facebook);
	}

	@Override
	public Drawable getSelectImagesIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_facebook_60);
	}

	@Override
	public Drawable getSideMenuIcon(Context context) {
		// Switches to the logged-in icon whenever a token is stored.
		return context.getResources().getDrawable(isAuthorized(context) ? R.drawable.icon_side_menu_ps_facebook_logged
				: R.drawable.icon_side_menu_ps_facebook);
	}

	@Override
	public int getServiceId() {
		// Must stay unique among sources and unchanged, since the config identifies the source by
		// this number.
		return 18;
	}

	@Override
	public boolean isAuthorized(Context context) {
		return Facebook.isAuthorized(context);
	}

	@Override
	public boolean isVisibleInSideMenu() {
		return true;
	}

	@Override
	public void login(Activity activity, PhotoSource.AuthorizationCompleteCallback callback) {
		// The app id is read from the restored config on each login and passed to the activity in
		// its Intent.
		Facebook.authorize(activity, callback, PIO.getRestoredPIOConfig(activity).getFacebookAppId());
	}

	@Override
	public void logout(Activity activity) {
		Facebook.logout(activity);
	}
}
