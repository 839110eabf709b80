/*
 * Browses Photobucket at two levels, albums and then the media of one album, on top of the async
 * calls in Photobucket. Each load starts a request, then blocks in waitOnResult until the listener
 * fills the AsyncLoadMediaResult and calls ready. Failures are sorted by status code. Missing
 * credentials (-1) or 401 log the user out and reload the navigator, 200 sets a server error
 * message, and any other code shows a toast.
 */
package print.io.photosource.impl.photobucket;

import android.widget.Toast;

import java.util.List;

import print.io.R;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.AsyncLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;

import unnamed.StringUtils;

class PhotobucketPhotoSourceNavigator extends DefaultPhotoSourceNavigator<PhotobucketPhotoSource> {

	public PhotobucketPhotoSourceNavigator(PhotobucketPhotoSource photoSource, PhotoSourceNavigatorHolder navigatorHolder) {
		super(photoSource, navigatorHolder);
		// With a default album id, a bare album built from that id is added to folderPath, so
		// loading can start inside it without the album list.
		if (StringUtils.isNotBlank(photoSource.getDefaultAlbumId())) {
			folderPath.add(new PhotobucketAlbum(photoSource.getDefaultAlbumId()));
		}
	}

	private LoadMediaResult getAlbumPhotos(String albumId, final int offset, final int limit) {
		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
		Photobucket.loadPhotosForAlbum(activity, albumId, limit, offset, new Photobucket.PhotobucketPhotosLoadCompleteListener() {
			@Override
			public void onComplete(boolean success, final int statusCode, List<Photo> photos) {
				if (success) {
					result.setItems(photos);
					// A full page means more may follow: with limit 30, 30 photos mark more media
					// and 12 do not.
					result.setHasMoreMedia(photos.size() == limit);
				}
				else {
					switch (statusCode) {
						case -1:
						case 401:
							Photobucket.logout(activity);
							reloadNavigator();
							break;
						case 200:
							result.setMessage(activity.getString(R.string.photobucket_server_error));
							break;

						default:
							// The listener may run on a worker thread, so the toast is posted to
							// the UI thread.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(activity, activity.getString(R.string.photobucket_error_loading_albums), Toast.LENGTH_SHORT).show();
								}
							});
					}
				}
				// ready is called after every branch, releasing the wait below.
				result.ready();
			}
		}, photoSource);
		return result.waitOnResult();
	}

	private LoadMediaResult getAlbums() {
		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
		Photobucket.loadAlbums(activity, new Photobucket.PhotobucketAlbumsLoadCompleteListener() {
			@Override
			public void onComplete(boolean success, final int statusCode, List<PhotobucketAlbum> albums) {
				if (success) {
					result.setItems(albums);
				}
				else {
					switch (statusCode) {
						case -1:
						case 401:
							Photobucket.logout(activity);
							reloadNavigator();
							break;
						case 200:
							result.setMessage(activity.getString(R.string.photobucket_server_error));
							break;

						default:
							activity.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(activity, activity.getString(R.string.photobucket_error_loading_albums), Toast.LENGTH_SHORT).show();
								}
							});
					}
				}

				result.ready();
			}
		}, photoSource);
		return result.waitOnResult();
	}

	@Override
	protected LoadMediaResult onLoadMedia(Folder currentFolder, int page, int pageSize) {
		// Page 2 with page size 30 gives offset 60 and limit 30, and page 0 gives offset 0.
		return currentFolder == null ? getAlbums() : getAlbumPhotos(((PhotobucketAlbum) currentFolder).getId(), page == 0 ? 0 : page * pageSize, pageSize);
	}
}
