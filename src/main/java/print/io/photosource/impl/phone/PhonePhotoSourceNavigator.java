/*
 * Lists the images on the device from MediaStore at two levels. With no current folder, every
 * image is grouped by bucket into albums; inside an album, that bucket's images are listed.
 * onLoadMedia picks the level from the folder it is given, and the album id from the first level
 * is the bucket id queried at the second. Both queries run synchronously on the caller's thread
 * and return the whole result at once, so page and page size are not used.
 */
package print.io.photosource.impl.phone;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;

class PhonePhotoSourceNavigator extends DefaultPhotoSourceNavigator<PhonePhotoSource> {

	public PhonePhotoSourceNavigator(PhonePhotoSource photoSource, PhotoSourceNavigatorHolder navigatorHolder) {
		super(photoSource, navigatorHolder);
	}

	@SuppressLint("InlinedApi")
	private LoadMediaResult getAlbumPhotos(String albumId) {
		List<Photo> photos = new ArrayList<Photo>();
		final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		final String[] columns = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT };
		// The bucket id is bound as a parameter, not concatenated into the SQL. GIFs are excluded
		// by MIME type, and the newest photos by date taken come first.
		final String selection = MediaStore.Images.Media.BUCKET_ID + "==? AND " + MediaStore.Images.Media.MIME_TYPE + "!=?";
		final String[] selectionArgs = new String[] { albumId, "image/gif" };
		final String orderBy = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";
		final Cursor cursor = activity.getContentResolver().query(uri, columns, selection, selectionArgs, orderBy);

		// A null cursor from the resolver leaves the list empty instead of failing.
		if (cursor != null) {
			// Column indexes are looked up once before the loop because they are the same for
			// every row.
			int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int widthColumn = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
			int heightColumn = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);

			while (cursor.moveToNext()) {
				String imagePath = cursor.getString(dataColumn);
				int imageWidth = cursor.getInt(widthColumn);
				int imageHeight = cursor.getInt(heightColumn);
				// Rows without a file path are skipped. The path serves as both the full image and
				// its thumbnail source.
				if (imagePath != null) {
					photos.add(new Photo(imagePath, imagePath, imageWidth, imageHeight));
				}
			}
			cursor.close();
		}

		return new DefaultLoadMediaResult(photos);
	}

	/**
	 * Builds one album per bucket in a single pass over all images on external storage.
	 */
	private LoadMediaResult getAlbums() {
		Map<String, PhoneAlbum> albumsMap = new HashMap<String, PhoneAlbum>();
		List<Folder> albums = new ArrayList<Folder>();

		final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		final String[] columns = new String[] { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED };
		// Ascending date added means the first row seen for a bucket is its oldest image, and that
		// image becomes the album's cover path. For example, images added at times 5, 9 and 12 in
		// one bucket give a cover from time 5 and a count of 3.
		final String orderBy = MediaStore.Images.ImageColumns.DATE_ADDED + " ASC";
		final Cursor cursor = activity.getContentResolver().query(uri, columns, null, null, orderBy);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				String bucketId = cursor.getString(columnIndex);

				// The map finds an existing album in constant time, while the list keeps albums in
				// first-seen order, so albums come out ordered by their oldest image.
				PhoneAlbum album = albumsMap.get(bucketId);
				if (album == null) {
					columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
					String bucketName = cursor.getString(columnIndex);

					columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					String imagePath = cursor.getString(columnIndex);

					album = new PhoneAlbum(bucketId, bucketName, imagePath);
					// The new album counts its own first image, so every row adds exactly one to
					// its bucket's count.
					album.incPhotosCount();
					albumsMap.put(bucketId, album);
					albums.add(album);

				}
				else {
					album.incPhotosCount();
				}
			}
			cursor.close();
		}
		return new DefaultLoadMediaResult(albums);
	}

	@Override
	protected LoadMediaResult onLoadMedia(Folder currentFolder, int page, int pageSize) {
		LoadMediaResult result;
		// A null folder means the top level, the album list.
		if (currentFolder == null) {
			result = getAlbums();
		}
		else {
			// Any non-null folder is cast to PhoneAlbum; another Folder type would throw
			// ClassCastException.
			result = getAlbumPhotos(((PhoneAlbum) currentFolder).getId());
		}
		return result;
	}
}
