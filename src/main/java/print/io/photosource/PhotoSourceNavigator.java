/*
 * Actions a photo source browser supports: cancel loading, back navigation, selection, preview and
 * refreshing the selected photos.
 */
package print.io.photosource;

import android.view.ViewGroup;

public interface PhotoSourceNavigator<S extends PhotoSource> {

	public void abortCurrentLoad();

	public boolean hasPrintableMedia();

	public boolean onNavigateBack();

	public void selectionButtonOnClick();

	public void showPreview(ViewGroup rootViewGroup);

	public void updateSelectedPhotos();
}
