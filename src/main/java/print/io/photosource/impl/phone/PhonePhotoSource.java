/*
 * Device photo source with a fixed name and icon. AccountlessPhotoSource supplies an always-true
 * authorization, no login and no side menu entry. PhonePhotoSourceNavigator does the browsing.
 */
package print.io.photosource.impl.phone;

import android.content.Context;
import android.graphics.drawable.Drawable;

import print.io.R;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.AccountlessPhotoSource;

/**
 * The photos on the device, one album per media store bucket. No account is needed.
 */
public class PhonePhotoSource extends AccountlessPhotoSource {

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
	public int getServiceId() {
		// Must stay unique among sources and unchanged, since the config identifies the source by
		// this number.
		return 16;
	}
}
