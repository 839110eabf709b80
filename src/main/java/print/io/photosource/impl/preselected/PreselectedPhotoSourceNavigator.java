/*
 * Builds the photo list for the preselected source from the image URIs stored in the restored
 * config of the holder's activity.
 */
package print.io.photosource.impl.preselected;

import java.util.ArrayList;
import java.util.List;

import print.io.PIO;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;

import unnamed.ListUtils;
import unnamed.StringUtils;

class PreselectedPhotoSourceNavigator extends DefaultPhotoSourceNavigator<PreselectedPhotoSource> {

	public PreselectedPhotoSourceNavigator(PreselectedPhotoSource photoSource, PhotoSourceNavigatorHolder navigatorHolder) {
		super(photoSource, navigatorHolder);
	}
	
	/**
	 * Folder, offset and limit are ignored, so every call returns the whole list at once.
	 */
	@Override
	protected LoadMediaResult onLoadMedia(final Folder folder, final int offset, final int limit) {
		final List<Photo> resultsToReturn = new ArrayList<Photo>();
		
		final List<String> imageUris = PIO.getRestoredPIOConfig(holder.getActivity()).getImageUris();
		// A null or empty URI list yields an empty result, not an error.
		if (ListUtils.isNotEmpty(imageUris)) {
			for (String uri : imageUris) {
				// Blank entries are skipped; duplicates are kept in list order.
				if (StringUtils.isNotBlank(uri)) {
					// The same URI is passed as both Photo arguments.
					resultsToReturn.add(new Photo(uri, uri));
				}
			}
		}
		
		return new DefaultLoadMediaResult(resultsToReturn);
	}

}
