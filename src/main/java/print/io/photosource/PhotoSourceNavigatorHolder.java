/*
 * Callback side of the photo browser. A navigator asks its holder for the activity, the current
 * selection and the limits, and reports selections, deselections and preview changes back to it.
 */
package print.io.photosource;

import android.support.v4.app.FragmentActivity;

import java.util.List;

import print.io.piopublic.PhotoData;

/**
 * The screen a navigator is shown in: it keeps the selection and shows progress and messages.
 */
public interface PhotoSourceNavigatorHolder {

	/**
	 * What the screen's select button offers.
	 */
	enum SelectionButtonMode {
		SELECT_ALL, DESELECT_ALL, NONE
	}

	FragmentActivity getActivity();

	void showProgressDialog();

	void dismissProgressDialog();

	List<PhotoData> getSelectedPhotos();

	/**
	 * Asks the screen whether an image of this width and height should carry a resolution warning.
	 */
	boolean hasResolutionWarning(int width, int height);

	boolean isMaxPhotosSelected();

	/**
	 * @return the index the photo got in the selection, or -1 when it was refused
	 */
	int onPhotoSelected(PhotoData photo);

	/**
	 * Photos are unselected by image URL, not by the PhotoData that was given on selection.
	 */
	void onPhotoUnselected(String imageUrl);

	void onPreviewChanged();

	void setSelectionButtonMode(SelectionButtonMode mode);

	void showInformationDialog(String message);
}
