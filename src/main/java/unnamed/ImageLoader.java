/*
 * Loads images from HTTP URLs, content URIs or local paths into MyImageView instances or
 * listeners, with a memory cache and a file cache in front of the source. displayImage is the
 * entry point for views: under a lock on the view it cancels any earlier load, shows the
 * placeholder, applies a memory hit at once, or else submits a LoadTask to a shared fixed pool and
 * records its Future in pendingFutures. The task runs loadBitmap, which tries the memory cache,
 * then the cache file, then a download or content read. It then posts a step to the main looper
 * that applies the result only if the view still holds the same CacheKey. The pendingFutures
 * monitor also guards waitingViews and currentKey: setCurrentKey cancels in-flight loads when the
 * key changes, parks those views under the old key, and reloads them when that key becomes current
 * again.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView.ScaleType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import print.io.imageloader.MyImageView;
import print.io.photosource.PhotoSource;

public class ImageLoader {
	private static final Logger logger = new Logger(ImageLoader.class);

	/**
	 * Created lazily by getFileCache under the class lock; the Context of the first caller is the
	 * one the cache is built with.
	 */
	private static FileCache fileCache;
	/**
	 * Created lazily by getCacheIndex in the same way as fileCache.
	 */
	private static CacheIndex cacheIndex;
	/**
	 * One thread fewer than the available processors, but at least one; for example, 4 cores give
	 * 3 threads. Runs both load() requests and LoadTasks.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(Math.max(1, Runtime.getRuntime().availableProcessors()-1));
	/**
	 * Maps each view to the Future of its in-flight LoadTask. Its monitor is also the lock for
	 * waitingViews and currentKey.
	 */
	private static final Map<MyImageView,Future<?>> pendingFutures = new HashMap<MyImageView,Future<?>>();
	/**
	 * LoadTask posts its completion step here, so setImageDrawable and the listener run on the
	 * main thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Views whose loads were cancelled by setCurrentKey, grouped by the key that was current at
	 * cancel time; they are reloaded when that key is set again.
	 */
	private static final Map<String,List<MyImageView>> waitingViews = new HashMap<String,List<MyImageView>>();

	/**
	 * Last key given to setCurrentKey; null until the first call.
	 */
	private static String currentKey;

	/**
	 * GL maximum texture side in pixels; 0 disables the texture check in every decode path.
	 */
	private static int maxTextureSize = 0;

	/**
	 * Called with success false and a null result on blank URLs, failures and cancellations.
	 * Depending on the path it runs on a pool thread, a background thread, the main thread, or
	 * synchronously on the caller's thread.
	 */
	public interface OnImageLoadListener {
		public abstract void onImageLoadComplete(boolean success, LoadedImage result);
	}

	static {
		// Runs once at class load, so the texture limit is known before any decode; the first use
		// of the class pays for creating and tearing down an EGL context.
		queryMaxTextureSize();
		Utils.init();
	}

	/**
	 * Reads only the image bounds, closes the stream and returns a power-of-two inSampleSize. The
	 * loop halves while half a side still exceeds the request or while a side exceeds a known
	 * texture limit. Example with a 2048 limit: 4000x3000 for 500x500 becomes 2000x1500 (2), then
	 * 1000x750 (4), then stops because 500 and 375 are not above 500, so 4. Throws if the bounds
	 * can't be read.
	 */
	private static int calculateInSampleSize(InputStream is, int reqWidth, int reqHeight) throws Exception {
		int scale = 1;

		// If either expected dimension is not specified, don't scale image
		if (reqWidth <= 0 || reqHeight <= 0) return scale;

		InputStream input = is;

        BitmapFactory.Options boptions = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
        boptions.inJustDecodeBounds = true;

        Utils.decodeStream(input, null, boptions);
        try {
			// The bounds pass consumes the stream, so both callers open a fresh stream or
			// connection for the real decode.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

        // Get dimensions of the image
        int outWidth = boptions.outWidth;
        int outHeight = boptions.outHeight;
        // BitmapFactory reports -1 when the data is not a decodable image; callers catch the
        // exception and either decode at scale 1 or give up.
        if (outWidth == -1 || outHeight == -1) {
        	throw new Exception("Error: An error has occurred while getting scale of an image");
        }

        // Local copy of the static limit; 0 turns off the texture half of the loop condition.
        int maxTextureSize = ImageLoader.maxTextureSize;
        // halve until the image fits the requested size and the texture size limit
        while (outWidth/2 > reqWidth || outHeight/2 > reqHeight || maxTextureSize > 0 && (outWidth > maxTextureSize || outHeight > maxTextureSize)) {
           outWidth /= 2;
           outHeight /= 2;
           scale *= 2;
        }
        if (scale>4) logger.warn("Warning: scale is "+scale);

        return scale;
    }

	/**
	 * Decodes a cache file at full size, then rotates it by what BitmapRotator reports for the
	 * file path. Returns null when the file is missing or decoding yields no bitmap.
	 */
	private static LoadedImage loadFromFile(Context context, File file) {
		InputStream stream = null;
		LoadedImage image = null;
		try {
			stream = new FileInputStream(file);
			Bitmap bmp = Utils.decode(stream);
			if (bmp != null) {
				Bitmap scaledBmp = bmp;
				int rotation = BitmapRotator.getRotation(file.getPath());
				scaledBmp = BitmapRotator.rotate(scaledBmp, rotation);
				image = new LoadedImage(context.getResources(), scaledBmp, 1); 
			}
		} catch (FileNotFoundException e) {
			// a missing file yields no image
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (IOException e) {
				}
		}

		return image;
	}

	/**
	 * Opens the image twice: the first connection reads only the bounds to pick the sample size,
	 * the second decodes at that size. With a PhotoSource, it opens both connections from the
	 * unresolved url instead of a plain HttpURLConnection. Returns null on a bad URL, an I/O
	 * error, interruption or a failed decode.
	 */
	private static LoadedImage downloadBitmap(PhotoSource source, Context context, String url, int width, int height) {
		URL imageURL = null;
		try {
			// The URL is resolved through ServerUrls before parsing; a malformed result ends the
			// load with null.
			imageURL = new URL(ServerUrls.resolve(url));
		} catch (MalformedURLException e1) {
			logger.warn("Failed to download image. Invalid URL was supplied.");
			return null;
		}
		HttpURLConnection openHttpUrlConnection = null;

		int imageScale = 1;
		try {
			if (source == null) {
				openHttpUrlConnection = (HttpURLConnection) imageURL.openConnection();
			} else {
				openHttpUrlConnection = source.openConnectionForImageDownload(context, url);
			}

			openHttpUrlConnection.setDoInput(true);
			openHttpUrlConnection.connect();
			imageScale = calculateInSampleSize(openHttpUrlConnection.getInputStream(), width, height);
		} catch (InterruptedIOException e) {
			return null;
		} catch (IOException e) {
			logger.error("An error has occurred while opening connection to the image resource.", e);
			return null;
		} catch (Exception e) {
			imageScale = 1;
		} finally {
			// The connection is released before the decode pass opens a new one; clearing the
			// variable keeps the outer finally from disconnecting it again.
			if (openHttpUrlConnection != null) openHttpUrlConnection.disconnect();
			openHttpUrlConnection = null;
		}

		try {
			Bitmap bmp = null;
			try {
				if (source == null) {
					openHttpUrlConnection = (HttpURLConnection) imageURL.openConnection();
				} else {
					openHttpUrlConnection = source.openConnectionForImageDownload(context, url);
				}
				openHttpUrlConnection.setDoInput(true);
				openHttpUrlConnection.connect();
				bmp = decodeStream(openHttpUrlConnection.getInputStream(), imageScale);
			} catch (InterruptedIOException e) {
				return null;
			} catch (IOException e) {
				logger.error("An error has occurred while opening connection to the image resource.", e);
				return null;
			} catch (OutOfMemoryError e) {
				logger.error("OOME", e);
				System.gc();
			} finally {
				if (openHttpUrlConnection != null) openHttpUrlConnection.disconnect();
				openHttpUrlConnection = null;
			}

			boolean failed = false;
			if ( bmp == null ) {
				logger.debug("Error loading image. URL:("+imageURL.toString()+")");
				failed = true;
			}

			if (!failed) {
				// The sample size travels with the bitmap, for example 4 when a quarter-size
				// decode was used.
				return new LoadedImage(context.getResources(), bmp, imageScale);
			}
		} finally {
			if (openHttpUrlConnection != null) openHttpUrlConnection.disconnect();
		}
		return null;
	}

	/**
	 * Decodes with the given power-of-two inSampleSize, then closes the stream whether or not a
	 * bitmap came back.
	 */
	private static Bitmap decodeStream(InputStream inputStream, int imageScale) {
		Bitmap bmp = null;
    	BitmapFactory.Options boptions = new BitmapFactory.Options();

    	boptions.inSampleSize = imageScale;
    	bmp = Utils.decodeStream(inputStream, null, boptions);

		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmp;
	}

	/**
	 * Reads the target through the ContentResolver, decodes it at full size and writes it to the
	 * cache file for the key. Returns that file, or null when opening or decoding fails.
	 */
	private static File downloadToCache(Context context, CacheKey key, String targetUrl, int width, int height) {
		Bitmap bmp = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			InputStream is = resolver.openInputStream(Uri.parse(targetUrl));
			bmp = Utils.decode(is);

			if (bmp != null) {
				File file = getFileCache(context).fileFor(key);
				saveToFile(file, bmp);
				return file;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The bitmap can be recycled here because saveToFile hands BitmapSaver its own copy;
			// bmp is null when decoding failed.
			Utils.recycle(bmp);
		}

		return null;
	}

	/**
	 * Loads without a view: loadBitmapSync reads the trimmed url as a local path, cache file or
	 * content source, scaled for width x height, and the listener runs on the pool thread. A blank
	 * url reports failure at once on the caller's thread and returns null instead of a Future.
	 */
	public static Future<?> load(final Context context, final String url, final int width, final int height, final OnImageLoadListener listener) {
		if (StringUtils.isBlank(url)) {
			if (listener != null)
				listener.onImageLoadComplete(false, null);
			return null;
		}

		Future<?> loadRequest = executor.submit(new Runnable() {
			@Override
			public void run() {
				LoadedImage result = loadBitmapSync(context, url.trim(), width, height);
				if (listener != null)
					listener.onImageLoadComplete(result != null, result);
			}
		});

		return loadRequest;
	}

	public static Future<?> load(Context context, String url, int size, OnImageLoadListener listener) {
		return load(context, url, size, size, listener);
	}

	/**
	 * Uses the cache without flushing, with no PhotoSource and no scale types.
	 */
	public static void display(Context context, String url, MyImageView imageView, int placeHolder, int size, OnImageLoadListener onImageLoadListener) {
		displayImage(null, context, url, imageView, null, placeHolder, null, size, size, true, false, onImageLoadListener);
	}

	public static void loadImage(Context context, String url, MyImageView imageView, int placeHolder, int size, OnImageLoadListener onImageLoadListener) {
		display(context, url, imageView, placeHolder, size, onImageLoadListener);
	}

	/**
	 * Replays a LoadRequest, such as one displayImage stored on a view, with the cache on and no
	 * flush.
	 */
	public static void displayRequest(Context context, MyImageView imageView, LoadRequest request, OnImageLoadListener onImageLoadListener) {
		displayImage(request.source, context, request.url, imageView, request.loadedScaleType, request.placeHolder, request.placeHolderScaleType, request.width, request.height, true, false, onImageLoadListener);
	}

	private static void saveDrawable(File file, LoadedImage loadedImage) {
		Bitmap bitmap = loadedImage.getBitmap();
		saveToFile(file, bitmap);
	}

	/**
	 * Holds every argument displayImage needs to redo a display; displayImage stores one on each
	 * view it handles, blank-URL calls included.
	 */
	public static class LoadRequest {
		PhotoSource source;
		String url;
		ScaleType loadedScaleType;
		int placeHolder;
		ScaleType placeHolderScaleType;
		int width;
		int height;

		public LoadRequest(PhotoSource source, String url, ScaleType loadedScaleType, int placeHolder, ScaleType placeHolderScaleType, int width, int height) {
			this.source = source;
			this.url = url;
			this.loadedScaleType = loadedScaleType;
			this.placeHolder = placeHolder;
			this.placeHolderScaleType = placeHolderScaleType;
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * An immutable copy goes to BitmapSaver, which recycles what it writes, so the caller keeps
	 * control of the original bitmap.
	 */
	private static void saveToFile(File file, Bitmap bitmap) {
		Utils.runInBackground(new BitmapSaver(file, bitmap.copy(bitmap.getConfig(), false)));
	}

	/**
	 * A new key cancels every pending view load and parks those views under the old key; views
	 * parked under the new key are reloaded and their entry dropped. Repeating the current key
	 * cancels nothing. currentKey must not be null, since equals is called on it.
	 */
	public static void setCurrentKey(String currentKey) {
		synchronized (pendingFutures) {
			if (!currentKey.equals(ImageLoader.currentKey) && ImageLoader.currentKey != null) {
				cancelPending(ImageLoader.currentKey);
			}
			ImageLoader.currentKey = currentKey;
			List<MyImageView> waitingViewsForKey = waitingViews.get(currentKey);
			if (Utils.isNotEmpty(waitingViewsForKey)) {
				for (MyImageView imageView : waitingViewsForKey) {
					if (imageView != null) imageView.reloadBitmap();
				}
			}
			// Removing the entry means each parked view is reloaded at most once for this key.
			waitingViews.remove(currentKey);
		}
	}

	/**
	 * Writes one bitmap to file on a background thread and recycles it afterwards, so it must be
	 * given a bitmap nobody else uses.
	 */
	static class BitmapSaver implements Runnable {
		private File file;
		private Bitmap bitmap;

		public BitmapSaver(File file, Bitmap bitmap) {
			this.file = file;
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			OutputStream outStream = null;
			try {
				outStream = new FileOutputStream(file);
				// The file extension picks the format: .jpg gives JPEG, any other name PNG, both
				// at quality 100, which PNG ignores.
				if (file.getName().endsWith(".jpg")) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				} else {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Recycled even when writing failed, freeing the copy made by saveToFile.
				bitmap.recycle();
				try {outStream.close();} catch (Exception e) {}
			}
		}
	}

	/**
	 * Binds url to imageView under the view's monitor, which serializes it with the completion
	 * step of LoadTask that checks the key under the same lock. A key equal to the view's current
	 * one does nothing. Otherwise it cancels the old Future and shows the placeholder; then a
	 * blank url stops there, a memory hit is shown synchronously, and a miss submits a LoadTask.
	 * flush drops the memory and file copies first.
	 */
	private static void displayImage(final PhotoSource source, final Context context, String url, final MyImageView imageView, final ScaleType loadedScaleType, final int placeHolderResource, final ScaleType placeHolderScaleType, final int width, final int height, final boolean useCache, final boolean flush, final OnImageLoadListener listener) {
		// Normalizing before the key is built makes a URL and its space-escaped form produce the
		// same key.
		url = normalizeUrl(url);
		if (imageView == null) {
			if (listener != null)
				listener.onImageLoadComplete(false, null);
			return;
		}
		LoadedImage drawable;
		synchronized(imageView){
			CacheKey key = new CacheKey(url, width, height);

			// Is this image already on the ImageView ?
			if (key.equals(imageView.getCacheKey())) {
				// already shown, nothing to do
			} else {
				// Not already on the view, so don't use it.
				// Is the ImageView already has an image loading?
				// Cancel if url has been changed
				synchronized (pendingFutures) {
					// Cancelled with interruption; even if the old task still completes, its
					// result is dropped because the view's key will no longer match.
					Future<?> pendingFuture = pendingFutures.remove(imageView);
					if (pendingFuture != null) {
						pendingFuture.cancel(true);
					}
					if (placeHolderScaleType != null)
						imageView.setScaleType(placeHolderScaleType); // it is necessary to set scale type every time, because load complete can change it
					if (placeHolderResource != 0)
						imageView.setImageResource(placeHolderResource);
					else
						imageView.setImageDrawable(null);
				}

				if ( StringUtils.isBlank(url) ) {
					if (placeHolderScaleType != null)
						imageView.setScaleType(placeHolderScaleType); // it is necessary to set scale type every time, because load complete can change it
					if (placeHolderResource != 0)
						imageView.setImageResource(placeHolderResource);
					else
						imageView.setImageDrawable(null);

					// Clearing the key ensures a later call with a real url is not taken as
					// already shown.
					imageView.setCacheKey(null);
					imageView.setLoadRequest(new LoadRequest(source, url, loadedScaleType, placeHolderResource, placeHolderScaleType, width, height));
					Utils.setVisible(false, imageView.getLoadingView());
					if (listener != null)
						listener.onImageLoadComplete(false, null);
					return;
				}

				// Is the bitmap in our memory cache?
				if (flush) {
					// With flush, both cached copies are removed so the load goes back to the
					// source.
					MemoryCache.remove(key);
					getFileCache(context).deleteFor(key);
					drawable = null;
				} else {
					drawable = MemoryCache.get(key);
				}

				// Set before the load starts; LoadTask applies its result only while the view
				// still holds this key.
				imageView.setCacheKey(key);
				LoadRequest loadRequest = new LoadRequest(source, url, loadedScaleType, placeHolderResource, placeHolderScaleType, width, height);
				imageView.setLoadRequest(loadRequest);
				// A memory hit is applied on the calling thread, and the listener runs before
				// displayImage returns.
				if (drawable != null) {
					if (loadedScaleType != null)
						imageView.setScaleType(loadedScaleType); // it is necessary to set scale type every time, because load complete can change it
					imageView.setImageDrawable(drawable);
					Utils.setVisible(false, imageView.getLoadingView());
					if (listener != null)
						listener.onImageLoadComplete(true, drawable);
				} else {
					// Try to load bitmap in background
					if (placeHolderScaleType != null)
						imageView.setScaleType(placeHolderScaleType); // it is necessary to set scale type every time, because load complete can change it
					if (placeHolderResource != 0)
						imageView.setImageResource(placeHolderResource);
					else
						imageView.setImageDrawable(null);

					// show the loading indicator
					Utils.setVisible(true, imageView.getLoadingView());
			        
					// Submit task to thread pool
			        try {
			        	final LoadTask task = new LoadTask(source, context, url, imageView, loadedScaleType, width, height, useCache, listener, key);
						Future<?> future = executor.submit(task);
						// The task keeps its own Future so that on completion it removes the
						// pendingFutures entry only if it still belongs to it.
						task.setFuture(future);
						// Locks are taken view first, then pendingFutures, the same order as in
						// the completion step of LoadTask.
						synchronized (pendingFutures) {
							pendingFutures.put(imageView, future);
						}
					} catch (RejectedExecutionException e) {
						// With the key cleared, a later call for the same url is not skipped as
						// already shown.
						imageView.setCacheKey(null);
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Square size, cache on, no flush.
	 */
	public static void displayImage(PhotoSource source, Context context, String url, MyImageView imageView, ScaleType loadedScaleType, int placeHolderResource, ScaleType placeHolderScaleType, int size, OnImageLoadListener listener) {
		displayImage(source, context, url, imageView, loadedScaleType, placeHolderResource, placeHolderScaleType, size, size, true, false, listener);
	}

	/**
	 * Background half of displayImage: loads through loadBitmap, then posts a step to the main
	 * looper that applies the result if the view's key still matches, hides the loading view,
	 * drops its own pendingFutures entry and calls the listener.
	 */
	static class LoadTask extends Thread {
		PhotoSource source;
		Context context;
		String url;
		MyImageView view;
		ScaleType scaleType;
		int width;
		int height;
		boolean useCache;
		OnImageLoadListener listener;
		Future<?> future;
		CacheKey cacheKey;

		public LoadTask(PhotoSource source, Context context, String url, MyImageView imageView, ScaleType loadedScaleType, int width, int height, boolean useCache, OnImageLoadListener listener, CacheKey cacheKey) {
			super();
			this.source = source;
			this.context = context;
			this.url = url;
			this.view = imageView;
			this.scaleType = loadedScaleType;
			this.width = width;
			this.height = height;
			this.useCache = useCache;
			this.listener = listener;
			this.cacheKey = cacheKey;
		}

		/**
		 * Thread.interrupted() tests and clears the interrupt flag of whatever thread calls it:
		 * the pool thread in run, the main thread inside the posted step.
		 */
		private boolean isCancelled() {
			return this.interrupted();
		}

		protected void setFuture(Future<?> future) {
			this.future = future;
		}

		@Override
		public void run() {
			// When useCache is false a null key is passed, so loadBitmap skips every memory and
			// file cache lookup and store.
			final LoadedImage drawable = loadBitmap(source, context, url, width, height, useCache?cacheKey:null);
			if (isCancelled()) {
				// The file for the key is deleted and the memory slot set to null before the
				// failure is reported.
				if (useCache) {
					getFileCache(context).deleteFor(cacheKey);
					MemoryCache.put(cacheKey,null);
				}
				if (this.listener != null)
					listener.onImageLoadComplete(false, null);
			} else {
				Thread onCompleted = new Thread(){
					@Override
					public void run() {
						if (isCancelled()) {
							if (listener != null)
								listener.onImageLoadComplete(false, null);
						} else {
	            			synchronized (view) {
	            				// Do nothing if the ImageView has already been assigned to another request
	            				if (!cacheKey.equals(view.getCacheKey())) {
	            				} else {
	            					boolean success = false;
	            					if (drawable != null) {
	            						if (scaleType != null)
	            							view.setScaleType(scaleType); // it is necessary to set scale type
	            						view.setImageDrawable(drawable);
		       							success = true;
	            					} else {
	            						// Clearing the key on failure lets a later displayImage
	            						// for the same url retry instead of being skipped.
	            						view.setCacheKey(null);
	            					}
	    							Utils.setVisible(false, view.getLoadingView());
	    							synchronized (pendingFutures) {
	    								// Removed only if the entry is still this task's Future; a
	    								// newer load for the same view may have replaced it.
	    								if (pendingFutures.get(view) == future) {
	    									pendingFutures.remove(view);
	    								}
	    							}
	        						if (listener != null)
	        							listener.onImageLoadComplete(success, drawable);
	            				}
	            			}
						}
            		}
				};
				mainHandler.post(onCompleted);
				try {
					// The handler runs onCompleted as a Runnable and never starts it as a thread,
					// so join returns at once and the pool thread does not wait for the
					// main-thread step.
					onCompleted.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Tries the memory cache, then the cache file, then the source. A cached bitmap larger than
	 * the texture limit is ignored and replaced by a fresh download. Downloads are saved to the
	 * cache file and indexed; content URIs go through loadBitmapSync. Returns null for a null
	 * context; after an OutOfMemoryError it returns whatever was loaded so far without caching it.
	 */
	private static LoadedImage loadBitmap(final PhotoSource source, final Context context, final String url, final int width, final int height, CacheKey cacheKey) {
		if (context == null) return null;
		LoadedImage drawable = null;
		File cacheFile = null;
		boolean loadedFromCache = false;

		try {
			if (cacheKey != null) {
				drawable = MemoryCache.get(cacheKey);
	
				if (drawable == null) {
					cacheFile = getFileCache(context).fileFor(cacheKey);
					if (cacheFile.exists()) {
						// The access is recorded before decoding, even if decoding then fails.
						getCacheIndex(context).markAccessed(cacheKey);
						drawable = loadFromFile(context, cacheFile);
						if (drawable != null) {
							Bitmap drawableBitmap = drawable.getBitmap();
							int maxTextureSize = ImageLoader.maxTextureSize;
							if (maxTextureSize > 0 && (drawableBitmap.getWidth() > maxTextureSize || drawableBitmap.getHeight() > maxTextureSize)) {
								// Image is too large, ignore the cached copy
								logger.warn("Image too large. Deleting from cache...");
								drawable = null;
							}
						}
					}
				} else {
					loadedFromCache = true;
				}
			}
	
			if (drawable == null) {
				if (!UrlUtils.isContentUrl(url)) {
					drawable = downloadBitmap(source, context, url, width, height);
					// cacheFile is always set when cacheKey is non-null and this branch is
					// reached, because a memory hit would have skipped it.
					if (drawable != null && cacheKey != null) {
						saveDrawable(cacheFile, drawable);
						getCacheIndex(context).cacheImage(cacheKey, cacheFile.getAbsolutePath());
					}
				} else {
					// The content URI is turned into a file path first; loadBitmapSync then reads
					// that file or copies the content into the cache.
					drawable = loadBitmapSync(context, UrlUtils.getPathFromUri(context, Uri.parse(url)), width, height);
					getCacheIndex(context).cacheIfThumbnail(cacheKey, url);
				}
			}
		} catch (OutOfMemoryError e) {
			logger.error("OOME!",e);
			System.gc();
			return drawable;
		}

		// loadedFromCache is true only for memory hits, so images from the cache file or the
		// source are all put into memory.
		if (!loadedFromCache && drawable != null && cacheKey != null) {
			try {
				MemoryCache.put(cacheKey, drawable);
			} catch (OutOfMemoryError e) {
				logger.error("OOME!",e);
				System.gc();
			}
		}

		return drawable;
	}

	/**
	 * Uses url as a local path; if no file is there, it tries the cache file for a key with size
	 * 0x0, and failing that copies the content through the ContentResolver into that file. The 0x0
	 * key keeps one full-size copy per url whatever size is requested. The file is then
	 * bounds-read, decoded at the sample size and rotated.
	 */
	private static LoadedImage loadBitmapSync(final Context context, final String url, final int width, final int height) {
		File file = new File(url);

		if (!file.exists()) {
			CacheKey key = new CacheKey(url, 0, 0);
			file = getFileCache(context).fileFor(key);
			if (!file.exists()) {
				file = downloadToCache(context, key, url, width, height);
				if (file == null || !file.exists()) {
					logger.warn("Image does not exist. URL:("+url+")");
					return null;
				}
			}
		}

		int imageScale = 1;
		Bitmap bm = null;
		try {
			// Two separate streams are opened because the bounds pass closes the first.
			imageScale = calculateInSampleSize(new FileInputStream(file), width, height);
			bm = decodeStream(new FileInputStream(file), imageScale);
			// Rotation is looked up for url, the original argument, even when the bitmap came from
			// a cache file.
			int rotation = BitmapRotator.getRotation(url);
			bm = BitmapRotator.rotate(bm, rotation);
		} catch (InterruptedIOException e) {
			return null;
		} catch (Exception e) {
			// Other failures, unreadable bounds included, leave bm null and end in the null return
			// below.
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			logger.error("OOME", e);
			System.gc();
		}

		if (bm != null) {
			return new LoadedImage(context.getResources(), bm, imageScale);
		}

		logger.debug("Error loading image. URL:("+file.getAbsolutePath()+")");
		return null;
	}

	/**
	 * Creates the shared FileCache once, checking again under the class lock so concurrent first
	 * calls build only one.
	 */
	private static FileCache getFileCache(Context context) {
		if (fileCache == null) {
			synchronized (ImageLoader.class) {
				if (fileCache == null)
					fileCache = new FileCache(context);
			}
		}
		return fileCache;
	}

	/**
	 * Same lazy creation as getFileCache, for the CacheIndex.
	 */
	private static CacheIndex getCacheIndex(Context context) {
		if (cacheIndex == null) {
			synchronized (ImageLoader.class) {
				if (cacheIndex == null)
					cacheIndex = new CacheIndex(context);
			}
		}
		return cacheIndex;
	}

	/**
	 * Warms the caches without a view. The url is normalized as in displayImage, so the key
	 * matches a later display of the same url and size.
	 */
	public static void preload(final Context context, String url, final int width, final int height, final OnImageLoadListener listener) {
		if ( StringUtils.isBlank(url) ) {
			if (listener != null)
				listener.onImageLoadComplete(false, null);
			return;
		}

		url = normalizeUrl(url);

		Utils.runInBackground(new PreloadTask(context, url, width, height, listener));
	}

	public static void preload(final Context context, String url, final int size, OnImageLoadListener listener) {
		preload(context, url, size, size, listener);
	}

	/**
	 * Runs loadBitmap with a key from url and size and no PhotoSource, so a result lands in the
	 * memory cache and, for downloads, in the cache file.
	 */
	static class PreloadTask implements Runnable {
		Context context;
		String url;
		int height;
		int width;
		OnImageLoadListener listener;

		PreloadTask(Context context, String url, int width, int height, OnImageLoadListener listener) {
			this.context = context;
			this.url = url;
			this.height = height;
			this.width = width;
			this.listener = listener;
		}

		@Override
		public void run() {
			CacheKey key = new CacheKey(url, width, height);
			LoadedImage bm = loadBitmap(null, context, url, width, height, key);
			if (listener != null)
				listener.onImageLoadComplete(bm != null, bm);
		}
	}

	/**
	 * Called with the outgoing key while setCurrentKey already holds this lock. Each view whose
	 * Future cancels successfully loses its key and pending entry and is listed under that key for
	 * a later reload; futures that already finished return false from cancel and stay in the map.
	 */
	private static void cancelPending(String currentKey) {
		synchronized (pendingFutures) {
			List<MyImageView> key = waitingViews.get(currentKey);
			if (key == null) {
				key = new ArrayList<MyImageView>();
				waitingViews.put(currentKey, key);
			}
			// Views are collected first and removed after the loop, since removing from a HashMap
			// while iterating its entrySet throws ConcurrentModificationException.
			List<MyImageView> removeFutures = new ArrayList<MyImageView>();
			for(Map.Entry<MyImageView, Future<?>> e : pendingFutures.entrySet()) {
				if (e.getValue().cancel(true)) {
					removeFutures.add(e.getKey());
				}
			}
			for(MyImageView imageView : removeFutures) {
				pendingFutures.remove(imageView);
				imageView.setCacheKey(null);
				key.add(imageView);
			}
		}
	}

	/**
	 * Trims the url and, for http-style URLs, escapes spaces: before the last '?' as %20, after it
	 * as '+'. Example: a path part 'a b.jpg?s=x y' becomes 'a%20b.jpg?s=x+y'. Other strings are
	 * only trimmed.
	 */
	private static String normalizeUrl(String url) {
		String tmp = StringUtils.trim(url);
		// Only the first four characters are compared, case-insensitively, so https URLs qualify
		// too; the length test rules out a bare 'http'.
		if (tmp != null && tmp.length() > 4 && StringUtils.toLowerCase(tmp.substring(0, 4)).startsWith("http")) {
			int index = (tmp.lastIndexOf('?')+1);
			if (index != 0) {
				// If the image URL contains parameters, also replace all occurrences of ' ' with "+", because this is most likely part of the signature for the URL.
				tmp = tmp.substring(0, index).replace(" ", "%20")+tmp.substring(index).replace(' ', '+');
			} else {
				// There are no parameters, so replace all occurrences of ' ' with "%20", because this is a regular file name URL.
				tmp = tmp.replace(" ", "%20");
			}
		}
		return tmp;
	}

	/**
	 * Queries the max texture size of OpenGL and stores it in maxTextureSize.
	 * If no EGL config is found, maxTextureSize stays 0 (no limit).
	 */
	private static void queryMaxTextureSize() {
		final int MAX_TEXTURE_SIZE_LIMIT = 4096;
		final int MIN_TEXTURE_SIZE_LIMIT = 512;
		final int FALLBACK_TEXTURE_SIZE_LIMIT = 2048; // use 2048^2 if values returned are not in the expected range 512^2-4096^2

		// create an opengl context
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int vers[] = new int[2];
		// The display must be initialized before a config can be chosen on it.
		egl.eglInitialize(display, vers);

		// A pbuffer config allows an offscreen surface, so no window is needed to make a context
		// current.
		int eglConfigAttr[] = new int[] {
			EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
			EGL10.EGL_LEVEL, 0,
			EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
			EGL10.EGL_NONE
		};
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfig = new int[1];
		egl.eglChooseConfig(display, eglConfigAttr, configs, 1, numConfig);

		int returnValue = MAX_TEXTURE_SIZE_LIMIT;

		if (numConfig[0] == 0) {
			returnValue = FALLBACK_TEXTURE_SIZE_LIMIT;
			logger.warn("No OpenGL config found. Using a fallback OPENGL_TEXTURE_SIZE_LIMIT of " + returnValue);
		} else {
			EGLConfig config = configs[0];
			int[] surfAttr = new int[] {
					EGL10.EGL_WIDTH, 64,
					EGL10.EGL_HEIGHT, 64,
					EGL10.EGL_NONE
			};

			// A small 64x64 pbuffer is enough; glGetIntegerv needs a current GL context to return
			// a value.
			EGLSurface surf = egl.eglCreatePbufferSurface(display, config, surfAttr);

			int[] ctxAttrib = new int[] {
					EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
					EGL10.EGL_NONE
			};
			// Client version 1 matches the GLES10 query below.
			EGLContext ctx = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, ctxAttrib);
			egl.eglMakeCurrent(display, surf, surf, ctx);
			int[] maxSize = new int[1];
			GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
			returnValue = maxSize[0];
			logger.info("OPENGL_TEXTURE_SIZE_LIMIT:" + returnValue);
			// Values outside 512 to 4096 are replaced: a reported 8192 becomes 2048, while 4096 is
			// kept.
			if ((returnValue < MIN_TEXTURE_SIZE_LIMIT) || (returnValue > MAX_TEXTURE_SIZE_LIMIT)) {
				logger.warn("Using a fallback OPENGL_TEXTURE_SIZE_LIMIT of " + FALLBACK_TEXTURE_SIZE_LIMIT);
				returnValue = FALLBACK_TEXTURE_SIZE_LIMIT;
			}
			ImageLoader.maxTextureSize = returnValue;

			// The context is released and destroyed and the display terminated, so no GL objects
			// remain after class initialization.
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(display, surf);
			egl.eglDestroyContext(display, ctx);
			egl.eglTerminate(display);
		}
	}
}
