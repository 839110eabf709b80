/*
 * The photo mode runs on a background thread, skips the network for device photos and finished
 * downloads, and reports progress and the end through Callbacks. Downloads go to a ".part" file
 * that is renamed only when complete, and the photo's original size is then read from the file.
 * cancel() may come from another thread; it stops the loop and silences the final callback. The
 * listener mode writes the loaded bitmap as a PNG and reports success or failure for each product
 * type.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import print.io.beans.GenericPhoto;
import print.io.photosource.PhotoSource;
import print.io.piopublic.ProductType;

/**
 * Two downloads under one name. Made with a photo source and a photo, it copies the photo into the
 * downloader's folder (ImageDownloader runs these). Made with a listener, it is a Runnable that
 * loads an image URL through a BitmapLoader and saves it as the preview file of a product type.
 */
public class ImageDownloadTask implements Runnable {

	public interface Callbacks {
		Context getContext();

		File getCacheDir();

		void onProgress(ImageDownloadTask task, int percentage, int loaded, boolean fromCache);

		void onFinished(ImageDownloadTask task, boolean successful);

		void acquireMonitor();

		void releaseMonitor();
	}

	public interface Listener {
		LoadedImage getImage();

		void setImage(LoadedImage image);

		void onFinished(ProductType type);

		void onFailed(ProductType type);
	}

	private PhotoSource source;
	private GenericPhoto photo;
	/**
	 * Volatile so that a cancel() from another thread is seen by the download loop and by the
	 * final check.
	 */
	private volatile boolean cancelled;
	/**
	 * Volatile so that cancel() sees the connection opened on the worker thread and can disconnect
	 * it.
	 */
	private volatile HttpURLConnection connection;

	private Listener listener;
	private BitmapLoader loader;
	private ProductType type;
	private int width;
	private int height;
	private String path;
	private String url;

	public ImageDownloadTask(PhotoSource source, GenericPhoto photo) {
		this.source = source;
		this.photo = photo;
	}

	public ImageDownloadTask(Activity activity, Listener listener, BitmapLoader loader, ProductType type, int width, String path, int height, String url) {
		this.listener = listener;
		this.loader = loader;
		this.type = type;
		this.width = width;
		this.path = path;
		this.height = height;
		this.url = url;
	}

	public GenericPhoto getPhoto() {
		return photo;
	}

	/** Downloads the photo in the background, unless it is on the device or already downloaded, and reads its size. */
	public void start(final Callbacks callbacks) {
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				File file = new File(callbacks.getCacheDir(), ImageFiles.photoFileName(photo));
				boolean successful = true;
				// A non-URL is a device file, and a URL whose file exists was fetched before. Both
				// cases only read the size and report 100 percent as coming from cache.
				if (!UrlUtils.isUrl(photo.getImageUrl()) || file.exists()) {
					readSize(UrlUtils.isUrl(photo.getImageUrl()) ? file.getPath() : UrlUtils.getPathFromUri(callbacks.getContext(), Uri.parse(photo.getImageUrl())));
					callbacks.onProgress(ImageDownloadTask.this, 100, 0, true);
				} else {
					// The monitor is released in finally, so a failed download never keeps it
					// held.
					callbacks.acquireMonitor();
					try {
						successful = download(callbacks, file);
					} finally {
						callbacks.releaseMonitor();
					}
				}
				if (!cancelled) {
					callbacks.onFinished(ImageDownloadTask.this, successful);
				}
			}
		});
	}

	private boolean download(Callbacks callbacks, File file) {
		// Writing to a separate file means an unfinished download never appears under the final
		// name, which the exists check would otherwise take as complete.
		File part = new File(file.getPath() + ".part");
		try {
			String imageUrl = photo.getImageUrl();
			connection = source != null ? source.openConnectionForImageDownload(callbacks.getContext(), imageUrl)
					: (HttpURLConnection) new URL(ServerUrls.resolve(imageUrl)).openConnection();
			int total = connection.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[16384];
				int read = 0;
				for (int n; !cancelled && (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
					read += n;
					// 100L keeps the product in long, since 100 * read would overflow int once
					// more than about 21 MB had been read. 50,000 of 200,000 bytes gives 25, and
					// an unknown length (-1) gives 0.
					callbacks.onProgress(this, total > 0 ? (int) (100L * read / total) : 0, n, false);
				}
			} finally {
				out.close();
				in.close();
			}
			// A cancel or a failed rename throws away the part file and reports failure.
			if (cancelled || !part.renameTo(file)) {
				part.delete();
				return false;
			}
			readSize(file.getPath());
			return true;
		} catch (IOException e) {
			part.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Sets the photo's original size from the image file's bounds. */
	private void readSize(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Only the header is read, so the pixels are never decoded into memory.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		photo.setOriginalWidth(bounds.outWidth);
		photo.setOriginalHeight(bounds.outHeight);
	}

	/** Stops the download; the callbacks hear nothing more of it. */
	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			// Disconnecting can end a read that is blocked on the network, so the loop stops
			// without waiting for more data.
			c.disconnect();
		}
	}

	/** Loads the image URL and saves it under the preview name of its size and product type. */
	@Override
	public void run() {
		loader.load(url, width, height, new ImageLoader.OnImageLoadListener() {
			@Override
			public void onImageLoadComplete(boolean success, LoadedImage image) {
				// A null image counts as a failure whatever the success flag says.
				if (image == null) {
					listener.onFailed(type);
					return;
				}
				listener.setImage(image);
				try {
					// ImageCache builds the file name from the base path, the size and the product
					// type.
					File file = new File(ImageCache.buildName(path, width, height, type));
					file.getParentFile().mkdirs();
					ImageFiles.writePng(file, image.getBitmap());
					listener.onFinished(type);
				} catch (IOException e) {
					listener.onFailed(type);
				}
			}
		});
	}
}
