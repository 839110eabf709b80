/*
 * Photos fetched from URLs are stored under the MD5 of their URL, so one URL always maps to the
 * same file. Thumbnails and layout images get random names, so each save makes a new file. Preview
 * paths derive from the URL's hash inside the cache folder, and all PNG writing goes through
 * writePng.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import print.io.beans.GenericPhoto;

/**
 * Where the app keeps image files: the downloaded originals of the selected photos, the list
 * thumbnails, the product layout images and the product preview images. PhotoUrlResolver,
 * PhotoPathResolver, FileUtils, StorageUtils and BitmapStorage are other names of it.
 */
public class ImageFiles extends InternalFiles {

	/** External files folder of the downloaded photos (also ImageDownloader's). */
	public static final String PHOTOS_DIR = "PIO_LayoutImagesOriginal";
	/** External files folder of the images that go with an order (ImageUploadTask uploads them). */
	public static final String LAYOUT_IMAGES_DIR = "PIO_ProductLayoutImages";
	/** Cache folders; ImageCache evicts the files in them that stay unused. */
	public static final String THUMBNAILS_DIR = "PIO_CustomizeListThumbnails";
	public static final String PREVIEWS_DIR = "PIO_ProductV2Preview";

	protected ImageFiles() {
	}

	/** @return the hex MD5 of the text, a file name for it */
	public static String hash(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// Each byte becomes two lowercase hex digits (-1 becomes "ff"), so the result is
				// always 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			// Java platforms must support both MD5 and UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	/** Name of the downloaded copy of a photo in the photos folder. */
	public static String photoFileName(GenericPhoto photo) {
		// Always ".jpg", whatever the image's format.
		return hash(photo.getImageUrl()) + ".jpg";
	}

	/** @return the file that holds (or will hold) the downloaded copy of the photo */
	public static String pathFor(Context context, GenericPhoto photo) {
		return new File(context.getExternalFilesDir(PHOTOS_DIR), photoFileName(photo)).getPath();
	}

	/** @return the local image of the photo: its own path when it is on the device, else its downloaded copy */
	public static String getImagePath(Context context, GenericPhoto photo) {
		// A value that is not a URL is taken as a device path and returned as it is.
		return UrlUtils.isUrl(photo.getImageUrl()) ? pathFor(context, photo) : photo.getImageUrl();
	}

	public static String getPhotoUrl(Context context, GenericPhoto photo) {
		return getImagePath(context, photo);
	}

	public static boolean exists(String path) {
		// Null counts as missing.
		return path != null && new File(path).exists();
	}

	/** @return the base path of the preview images made from an image URL */
	public static String getStoredUrl(Context context, String url) {
		return new File(new File(context.getCacheDir(), PREVIEWS_DIR), hash(url)).getPath();
	}

	public static void deleteStored(String storedUrl) {
		deleteFile(storedUrl);
	}

	/** Saves a list thumbnail as PNG and returns its path. */
	public static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
		// Saved in the app's cache folder, while layout images go to external files.
		return save(new File(context.getCacheDir(), THUMBNAILS_DIR), bitmap);
	}

	/** Saves an image that goes with an order as PNG and returns its path. */
	public static String saveLayoutImage(Context context, Bitmap bitmap) throws IOException {
		return save(context.getExternalFilesDir(LAYOUT_IMAGES_DIR), bitmap);
	}

	private static String save(File directory, Bitmap bitmap) throws IOException {
		directory.mkdirs();
		// A random name means that saves never overwrite one another.
		File file = new File(directory, UUID.randomUUID() + ".png");
		writePng(file, bitmap);
		return file.getPath();
	}

	public static void writePng(File file, Bitmap bitmap) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			// PNG ignores the quality value; a false return becomes an IOException, and the stream
			// is closed either way.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("Bitmap not written: " + file);
			}
		} finally {
			out.close();
		}
	}
}
