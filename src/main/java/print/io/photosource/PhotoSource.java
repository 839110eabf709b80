/*
 * Contract of a photo source: its name and icons, its login state, a navigator to browse it, and
 * the connection used to download a chosen image. login reports its outcome through
 * AuthorizationCompleteCallback, and isAuthorized tells the current state at any time.
 * Implementations are kept in a serialized config, which is why the interface extends
 * Serializable.
 */
package print.io.photosource;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;

/**
 * A place photos are picked from (the phone, a photo service). Sources are kept in PIOConfig, which
 * is saved to disk, so an implementation must be a top-level class with a no-argument constructor
 * and serializable fields.
 */
public interface PhotoSource extends Serializable {

	/**
	 * Called when a login ends: cancelled by the user, or done with authorized telling the result
	 * and message an error to show (may be null).
	 */
	interface AuthorizationCompleteCallback {
		void call(boolean cancelled, boolean authorized, String message);
	}

	/**
	 * The navigator works inside the given holder, which owns the selection and shows progress and
	 * messages.
	 */
	PhotoSourceNavigator<? extends PhotoSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder holder);

	String getName(Context context);

	Drawable getSelectImagesIcon(Context context);

	Drawable getSideMenuIcon(Context context);

	/**
	 * A number unique among the sources, which identifies the source in the config.
	 */
	int getServiceId();

	boolean isAuthorized(Context context);

	boolean isVisibleInSideMenu();

	void login(Activity activity, AuthorizationCompleteCallback callback);

	void logout(Activity activity);

	/**
	 * Returns the connection for one image URL without reading it. DefaultPhotoSource resolves the
	 * URL through ServerUrls first.
	 */
	HttpURLConnection openConnectionForImageDownload(Context context, String url) throws IOException;
}
