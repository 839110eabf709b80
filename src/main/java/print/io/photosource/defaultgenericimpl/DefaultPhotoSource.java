/*
 * Shared base of the sources: it opens image downloads through ServerUrls.resolve and shows the
 * generic login dialog named after the source.
 */
package print.io.photosource.defaultgenericimpl;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import print.io.photosource.PhotoSource;
import unnamed.ServerUrls;

/**
 * Base of the photo sources: plain image download and the login dialog.
 */
public abstract class DefaultPhotoSource implements PhotoSource {
	private static final long serialVersionUID = 1L;

	@Override
	public HttpURLConnection openConnectionForImageDownload(Context context, String url) throws IOException {
		// The URL is resolved before it is opened, so every subclass that keeps this method gets
		// the same rewriting.
		return (HttpURLConnection) new URL(ServerUrls.resolve(url)).openConnection();
	}

	/**
	 * The dialog is titled with getName and tagged with its class's simple name in the fragment
	 * manager. The given callback is handed to the dialog.
	 */
	protected void showLoginDialog(FragmentActivity activity, DialogPhotoSourceLogin.DialogPhotoSourceLoginCallback callback) {
		DialogPhotoSourceLogin dialog = new DialogPhotoSourceLogin();
		dialog.setPhotoSourceName(getName(activity));
		dialog.setLoginCallback(callback);
		dialog.show(activity.getSupportFragmentManager(), DialogPhotoSourceLogin.class.getSimpleName());
	}
}
