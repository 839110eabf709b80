/*
 * Configures the Photobucket source. It holds default credentials and API settings, supplies its
 * name, icons and a fixed service id, and hands network work to the static Photobucket helper.
 * Login shows a username-and-password dialog; each attempt calls Photobucket.login, and the
 * outcome is passed on to the authorization callback. Browsing is done by a
 * PhotobucketPhotoSourceNavigator created for each holder. Image downloads use a connection that
 * resolves the URL and adds a Referer header.
 */
package print.io.photosource.impl.photobucket;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSource;
import print.io.photosource.defaultgenericimpl.DialogPhotoSourceLogin;

import unnamed.ServerUrls;

public class PhotobucketPhotoSource extends DefaultPhotoSource {
	private static final long serialVersionUID = 158908499304005990L;

	/**
	 * These fields are defaults. Photobucket reads values saved in preferences first and uses a
	 * field only when its key is absent. Client id and secret have no preference copy and are
	 * always taken from here.
	 */
	private String accessToken;
	private String baseApiUrl;
	private String clientId;
	private String clientSecret;
	/**
	 * When non-blank, the navigator starts inside the album with this id.
	 */
	private String defaultAlbumId;
	private String refreshToken;
	private String username;

	@Override
	public PhotoSourceNavigator<PhotobucketPhotoSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder navigatorHolder) {
		return new PhotobucketPhotoSourceNavigator(this, navigatorHolder);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getBaseApiUrl() {
		return baseApiUrl;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getDefaultAlbumId() {
		return defaultAlbumId;
	}

	@Override
	public String getName(Context context) {
		return context.getString(R.string.photobucket);
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	@Override
	public Drawable getSelectImagesIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_photobucket_60);
	}

	@Override
	public int getServiceId() {
		return 22;
	}

	@Override
	public Drawable getSideMenuIcon(Context context) {
		// Picks the logged-in icon variant whenever isAuthorized is true.
		return isAuthorized(context) ? context.getResources().getDrawable(R.drawable.icon_side_menu_ps_photobucket_logged) : context.getResources().getDrawable(R.drawable.icon_side_menu_ps_photobucket);
	}

	public String getUsername() {
		return username;
	}

	@Override
	public boolean isAuthorized(Context context) {
		// Passing the field as the default makes a configured token count as authorized even
		// before any login.
		return Photobucket.isAuthorized(context, accessToken);
	}

	@Override
	public boolean isVisibleInSideMenu() {
		return true;
	}

	@Override
	public void login(final Activity activity, final PhotoSource.AuthorizationCompleteCallback authorizationCompleteCallback) {
		// The activity must be a FragmentActivity, or the cast throws ClassCastException.
		showLoginDialog((FragmentActivity) activity, new DialogPhotoSourceLogin.DialogPhotoSourceLoginCallback() {

			@Override
			public boolean attemptLogin(String username, String password) {
				return Photobucket.login(activity, username, password);
			}

			@Override
			public void onCancel() {
				if (authorizationCompleteCallback != null) {
					// The first argument marks a cancel, which reports no success and no email.
					authorizationCompleteCallback.call(true, false, null);
				}
			}

			@Override
			public void onLoginComplete(boolean success, String email) {
				if (authorizationCompleteCallback != null) {
					authorizationCompleteCallback.call(false, success, email);
				}
			}
		});
	}

	@Override
	public void logout(Activity activity) {
		Photobucket.logout(activity);
	}

	@Override
	public HttpURLConnection openConnectionForImageDownload(Context context, String url) throws IOException {
		// The URL goes through ServerUrls.resolve before the connection is opened. The connection
		// is returned not yet connected, so the caller can still change request settings.
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerUrls.resolve(url)).openConnection();
		connection.setRequestProperty("Referer", "*.app-vendor.example");
		return connection;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setBaseApiUrl(String baseApiUrl) {
		this.baseApiUrl = baseApiUrl;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setDefaultAlbumId(String defaultAlbumId) {
		this.defaultAlbumId = defaultAlbumId;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
