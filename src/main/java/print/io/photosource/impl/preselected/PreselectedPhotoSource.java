/*
 * Supplies a photo source whose photos are a list handed to the SDK by the host app rather than an
 * account to browse. It needs no sign-in, stays out of the side menu and passes loading to
 * PreselectedPhotoSourceNavigator, which reads that list.
 */
package print.io.photosource.impl.preselected;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSource;

/**
 * It is intended to be used from the client site where it will be needed to send to the SDK the selected pictures.
 */
public class PreselectedPhotoSource extends DefaultPhotoSource {

	private static final long serialVersionUID = 6887379567798048840L;

	public interface PreselectedConstants {
		/**
		 * Value that getServiceId returns for this source.
		 */
		int SERVICE_ID = 160;
	}

	@Override
	public PhotoSourceNavigator<PreselectedPhotoSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder navigatorHolder) {
		return new PreselectedPhotoSourceNavigator(this, navigatorHolder);
	}

	@Override
	public int getServiceId() {
		return PreselectedConstants.SERVICE_ID;
	}

	@Override
	public Drawable getSelectImagesIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_preselected_60);
	}

	@Override
	public Drawable getSideMenuIcon(Context context) {
		// No side menu icon, which fits isVisibleInSideMenu returning false.
		return null;
	}

	@Override
	public String getName(Context context) {
		return context.getString(R.string.preselected);
	}

	/**
	 * Does nothing, so the callback is never invoked; isAuthorized already reports true.
	 */
	@Override
	public void login(Activity activity, PhotoSource.AuthorizationCompleteCallback callback) {
	}

	@Override
	public void logout(Activity activity) {
	}

	@Override
	public boolean isAuthorized(Context context) {
		// True for any context, so no sign-in state is kept or checked.
		return true;
	}

	@Override
	public boolean isVisibleInSideMenu() {
		return false;
	}

}
