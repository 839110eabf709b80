/*
 * Base for sources without an account. It fills in the login half of PhotoSource with fixed
 * answers, leaving the name, icons, id and navigator to subclasses.
 */
package print.io.photosource.defaultgenericimpl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import print.io.photosource.PhotoSource;

/**
 * A photo source that needs no account: always authorized, never in the side menu, with nothing
 * to log in or out of.
 */
public abstract class AccountlessPhotoSource extends DefaultPhotoSource {

	private static final long serialVersionUID = 1L;

	@Override
	public Drawable getSideMenuIcon(Context context) {
		return null;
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
