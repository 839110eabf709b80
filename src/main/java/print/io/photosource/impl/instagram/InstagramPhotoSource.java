/*
 * Describes Instagram as a photo source: its name, icons and service id, plus login, logout and
 * authorization checks that delegate to the Instagram activity's static helpers. Its navigator is
 * InstagramPhotoSourceNavigator. clientId and callbackUri, set through the setters, are passed to
 * the login page and read again when the navigator has to log in a second time.
 */
package print.io.photosource.impl.instagram;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSource;

public class InstagramPhotoSource extends DefaultPhotoSource {

	private static final long serialVersionUID = 3092915329953618176L;

	private String clientId;
	private String callbackUri;

	@Override
	public PhotoSourceNavigator<InstagramPhotoSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder photoSourceNavigatorHolder) {
		return new InstagramPhotoSourceNavigator(this, photoSourceNavigatorHolder);
	}

	public String getCallbackUri() {
		return callbackUri;
	}

	public String getClientId() {
		return clientId;
	}

	@Override
	public String getName(Context context) {
		return context.getString(R.string.instagram);
	}

	@Override
	public Drawable getSelectImagesIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_instagram_60);
	}

	@Override
	public int getServiceId() {
		return 17;
	}

	@Override
	public Drawable getSideMenuIcon(Context context) {
		// The side menu icon changes with whether a token is stored.
		if (isAuthorized(context)) {
			return context.getResources().getDrawable(R.drawable.icon_side_menu_ps_instagram_logged);
		}
		return context.getResources().getDrawable(R.drawable.icon_side_menu_ps_instagram);
	}

	@Override
	public boolean isAuthorized(Context context) {
		return Instagram.isAuthorized(context);
	}

	@Override
	public boolean isVisibleInSideMenu() {
		return true;
	}

	@Override
	public void login(Activity activity, PhotoSource.AuthorizationCompleteCallback callback) {
		// Opens the login activity with the configured client id and callback URI; the callback
		// receives the outcome at most once.
		Instagram.authorize(activity, callback, clientId, callbackUri);
	}

	@Override
	public void logout(Activity activity) {
		Instagram.logout(activity);
	}

	public void setCallbackUri(String callbackUri) {
		this.callbackUri = callbackUri;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

}
