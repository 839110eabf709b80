package print.io.photosource.impl.phone;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSource;

/**
 * The photos on the device, one album per media store bucket. No account is needed.
 */
public class PhonePhotoSource extends DefaultPhotoSource {

	private static final long serialVersionUID = 1L;

	@Override
	public PhotoSourceNavigator<PhonePhotoSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder holder) {
		return new PhonePhotoSourceNavigator(this, holder);
	}

	@Override
	public String getName(Context context) {
		return context.getString(R.string.phone);
	}

	@Override
	public Drawable getSelectImagesIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_phone_60);
	}

	@Override
	public Drawable getSideMenuIcon(Context context) {
		return null;
	}

	@Override
	public int getServiceId() {
		return 16;
	}

	@Override
	public boolean isAuthorized(Context context) {
		return true;
	}

	@Override
	public boolean isVisibleInSideMenu() {
		return false;
	}

	@Override
	public void login(Activity activity, PhotoSource.AuthorizationCompleteCallback callback) {
	}

	@Override
	public void logout(Activity activity) {
	}
}
