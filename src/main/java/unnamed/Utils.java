/*
 * Collects the app's static helpers for background threads, views, screen sizes, bitmaps,
 * preferences and package lookups. Most public methods are aliases that forward to one
 * implementation, so a change there reaches every name. The class holds shared state: a lazily
 * built thread pool, the last click used for double-click detection, and an in-memory copy of the
 * selected photos. That copy is backed by a private file, so a read after a process restart
 * reloads what the last save wrote. Methods that touch this state are synchronized.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.EditText;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.GenericPhoto;

/**
 * The app's general helpers: background work, batches, collections, views and screen sizes,
 * bitmaps, preferences and the store of the photos selected for the current product. AppUtils,
 * CommonUtils, SdkUtils, PIOUtils, PioUtils, UiUtils, DisplayUtils, ViewUtils, ScreenUtils,
 * ListUtils, CollectionHelper and the preference helpers are other names of this class.
 */
public class Utils {

	/**
	 * Name of the private preferences file that all preference helpers open.
	 */
	private static final String PREFERENCES = "PIO_PREFERENCES";
	/**
	 * Internal file that holds the selected photos as one JSON object keyed by image URL.
	 */
	private static final String SELECTED_PHOTOS_FILE = "PIOSelectedPhotos.json";
	/**
	 * Two clicks on the same view less than this many milliseconds apart count as a double click.
	 */
	private static final long DOUBLE_CLICK_MILLIS = 1000;

	/**
	 * Built lazily by init and shared by every background call; nothing here shuts it down.
	 */
	private static ExecutorService background;
	/**
	 * Cached photos; they are valid only for the application context held in selectedPhotosOwner.
	 */
	private static Bundle selectedPhotos;
	/**
	 * A different owner makes the next read reload the file.
	 */
	private static Context selectedPhotosOwner;
	/**
	 * Weak, so remembering the last clicked view does not keep a closed screen in memory.
	 */
	private static WeakReference<View> lastClickedView = new WeakReference<View>(null);
	private static long lastClickTime;

	protected Utils() {
	}

	/** Creates the background executor; the other methods call it when needed. */
	public static synchronized void init() {
		// The synchronized check makes sure racing first calls create only one pool.
		if (background == null) {
			// A cached pool creates threads on demand and reuses idle ones, so bursts of work are
			// not queued behind each other.
			background = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "pio-background");
					// Daemon threads do not keep the process alive.
					thread.setDaemon(true);
					return thread;
				}
			});
		}
	}

	// Background and UI-thread work

	public static void runInBackground(Runnable runnable) {
		// The executor must exist before the first execute.
		init();
		background.execute(runnable);
	}

	public static void post(Runnable runnable) {
		runInBackground(runnable);
	}

	public static void runAsync(Runnable runnable) {
		runInBackground(runnable);
	}

	public static void execute(Runnable runnable) {
		runInBackground(runnable);
	}

	public static void postRunnable(Runnable runnable) {
		runInBackground(runnable);
	}

	/**
	 * A plain new thread outside the shared pool; the caller owns it and may interrupt it later.
	 */
	public static Thread startThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.start();
		return thread;
	}

	public static void stopThread(Thread thread) {
		if (thread != null) {
			// Interrupting only sets the flag or breaks a blocking wait; the runnable must react
			// to it.
			thread.interrupt();
		}
	}

	public static void interruptThread(Thread thread) {
		stopThread(thread);
	}

	public static void runOn(Activity activity, Runnable runnable) {
		// Runs at once when called on the UI thread; otherwise it is queued there.
		activity.runOnUiThread(runnable);
	}

	public static void postToUi(Activity activity, Runnable runnable) {
		runOn(activity, runnable);
	}

	/** Runs the task on the main thread after the work already queued there, e.g. a layout pass. */
	public static void runWhenReady(Runnable runnable) {
		// Always queued, even when called on the main thread, so it runs after the work already
		// posted.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	// Batches and loaded images

	public static void cancel(RequestQueue batch) {
		if (batch != null) {
			batch.cancel();
		}
	}

	public static void cancelBatch(RequestQueue batch) {
		cancel(batch);
	}

	public static void cancelTask(RequestQueue batch) {
		cancel(batch);
	}

	/** Gives up a hold taken with setRetained(true); the image is recycled once nothing uses it. */
	public static void cancel(LoadedImage image) {
		if (image != null) {
			image.setRetained(false);
		}
	}

	// Collections and checks

	public static boolean isEmpty(Collection<?> collection) {
		// Null counts as empty, so callers need no separate null check.
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public static boolean isListEmpty(Collection<?> collection) {
		return isEmpty(collection);
	}

	public static boolean isEmptyList(Collection<?> collection) {
		return isEmpty(collection);
	}

	public static boolean isNullOrEmpty(Collection<?> collection) {
		return isEmpty(collection);
	}

	public static boolean isListNotEmpty(Collection<?> collection) {
		return isNotEmpty(collection);
	}

	public static boolean hasItems(Collection<?> collection) {
		return isNotEmpty(collection);
	}

	public static boolean contains(Collection<?> collection, Object item) {
		return collection != null && collection.contains(item);
	}

	public static int indexOf(Object[] array, Object item) {
		for (int i = 0; i < array.length; i++) {
			// Compares with equals, and a null entry matches a null item; the array itself must
			// not be null.
			if (array[i] == null ? item == null : array[i].equals(item)) {
				return i;
			}
		}
		return -1;
	}

	/** Removes the null and blank strings from the list in place. */
	public static void removeBlankEntries(List<String> list) {
		if (list != null) {
			// Removing through the iterator shrinks the list during the loop without a
			// ConcurrentModificationException.
			for (Iterator<String> it = list.iterator(); it.hasNext(); ) {
				if (StringUtils.isBlank(it.next())) {
					it.remove();
				}
			}
		}
	}

	public static boolean isValidEmail(String email) {
		// Uses Android's email pattern, which must match the whole string.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** The object as text for keys and log lines: "" for null, otherwise trimmed. */
	public static String sanitize(Object object) {
		return object == null ? "" : object.toString().trim();
	}

	public static Object cloneObject(Object object) {
		return ObjectUtils.copy(object);
	}

	/** True when the same view was clicked less than a second ago. */
	public static synchronized boolean isDoubleClick(View view) {
		long now = SystemClock.elapsedRealtime();
		// Example: clicks at 0 ms and 800 ms on the same view are a double click; clicks at 0 and
		// 1000 are not, since the test is strict. Every call records its click, so a third click
		// 800 ms after the second is a double click again.
		boolean doubleClick = lastClickedView.get() == view && now - lastClickTime < DOUBLE_CLICK_MILLIS;
		lastClickedView = new WeakReference<View>(view);
		lastClickTime = now;
		return doubleClick;
	}

	// Views

	public static void setVisible(boolean visible, View... views) {
		// Hiding uses GONE, so a hidden view also gives up its space in the layout.
		setVisibility(visible ? View.VISIBLE : View.GONE, views);
	}

	public static void setViewsVisible(boolean visible, View... views) {
		setVisible(visible, views);
	}

	public static void setVisibility(int visibility, View... views) {
		for (View view : views) {
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}

	/** Shows or hides the view, fading it when animated. */
	public static void showAnimated(Context context, View view, boolean visible, boolean animated) {
		if (animated) {
			view.startAnimation(AnimationUtils.loadAnimation(context, visible ? android.R.anim.fade_in : android.R.anim.fade_out));
		}
		setVisible(visible, view);
	}

	public static void showAnimated(Context context, View view) {
		showAnimated(context, view, true, true);
	}

	public static void hideAnimated(Context context, View view) {
		showAnimated(context, view, false, true);
	}

	public static void showView(Context context, View view) {
		showAnimated(context, view);
	}

	public static void hideView(Context context, View view) {
		hideAnimated(context, view);
	}

	public static void restoreVisibility(Context context, View view) {
		showAnimated(context, view);
	}

	public static void clearAnimations(View... views) {
		for (View view : views) {
			if (view != null) {
				view.clearAnimation();
			}
		}
	}

	public static void hideKeyboard(Activity activity, View... views) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (View view : views) {
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	public static void showKeyboard(Activity activity, View view) {
		// Focus comes first so the keyboard attaches to this view.
		view.requestFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void setBackgroundResource(View view, int resId) {
		view.setBackgroundResource(resId);
	}

	public static void setBackgroundDrawable(View view, int resId) {
		setBackgroundResource(view, resId);
	}

	public static void setFieldsColor(int color, EditText... fields) {
		for (EditText field : fields) {
			field.setBackgroundColor(color);
		}
	}

	public static void refreshViews(Activity activity, View... views) {
		for (View view : views) {
			if (view != null) {
				// requestLayout re-measures, and invalidate redraws the current content.
				view.requestLayout();
				view.invalidate();
			}
		}
	}

	public static void refreshLayout(Activity activity) {
		refreshViews(activity, activity.findViewById(android.R.id.content));
	}

	public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	/**
	 * Draws the checkout progress: the view with the given id spans step/total of the screen width,
	 * e.g. step 2 of 5 covers two fifths.
	 */
	public static void showCheckoutProgress(Activity activity, int viewId, int step, int total) {
		View view = activity.findViewById(viewId);
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Example: a 1080 px screen at step 2 of 5 gives 1080 * 2 / 5 = 432 px; multiplying
			// before dividing keeps the fraction, and total must not be zero.
			params.width = getScreenWidth(activity) * step / total;
			view.setLayoutParams(params);
			view.setVisibility(View.VISIBLE);
		}
	}

	// Screen sizes

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenWidth(Context context) {
		return getScreenWidth(context);
	}

	public static int getDisplayWidth(Context context) {
		return getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame starts below the status bar, so its top edge gives the bar's height.
		return frame.top;
	}

	public static int dpToPx(Context context, int dp) {
		// Example: at density 2.625, 10 dp is 26.25 px, which rounds to 26.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static float pxToSp(Context context, float px) {
		// scaledDensity includes the user's font scale, so the result follows the system text
		// size.
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}

	/** A size of the product template at the canvas scale. */
	public static float toScaledSize(float size, float scale) {
		return size * scale;
	}

	public static float toUnscaledSize(float size, float scale) {
		return size / scale;
	}

	public static float spToPx(int sp, float scale) {
		return toScaledSize(sp, scale);
	}

	/** Side of the thumbnails in lists and grids: a third of the screen width. */
	public static int getThumbnailSize(Context context) {
		// Example: a 1080 px wide screen gives 360 px thumbnails.
		return getScreenWidth(context) / 3;
	}

	/** Side of a rendered product side: the longer screen side. */
	public static int getImageSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Example: 1080 x 1920 gives 1920 whatever the orientation; getMaxImageSize then gives
		// 3840.
		return Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	/** Largest side an edited photo is loaded at: twice the longer screen side. */
	public static int getMaxImageSize(Context context) {
		return 2 * getImageSize(context);
	}

	// Bitmaps

	public static Bitmap decode(InputStream in) {
		return BitmapFactory.decodeStream(in);
	}

	public static Bitmap decodeStream(InputStream in, Rect padding, BitmapFactory.Options options) {
		return BitmapFactory.decodeStream(in, padding, options);
	}

	public static void recycle(Bitmap bitmap) {
		// The recycled check makes a second call on the same bitmap do nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		recycle(bitmap);
	}

	public static void releaseBitmap(Bitmap bitmap) {
		recycle(bitmap);
	}

	public static void recycleImage(LoadedImage image) {
		if (image != null) {
			recycle(image.getBitmap());
		}
	}

	// Preferences

	public static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getPrefs(Context context) {
		return getPreferences(context);
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return getPreferences(context);
	}

	/** Signs the web views out of the photo services. */
	public static void clearCookies(Context context) {
		// With a null callback, removal goes ahead without reporting when it ends.
		CookieManager.getInstance().removeAllCookies(null);
	}

	public static ActivityInfo findActivityInfo(Context context, String activityName) {
		try {
			// GET_ACTIVITIES is needed to fill the activities array; names are matched against the
			// fully qualified class names in the manifest.
			for (ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
				if (info.name.equals(activityName)) {
					return info;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package is only logged, and the method returns null.
			e.printStackTrace();
		}
		return null;
	}

	// The photos selected for the current product: GenericPhotos keyed by image URL, kept in a
	// file so that the customize screens read what the select-photos screen wrote.

	/** @return the selected photos, or null when none were saved */
	public static synchronized Bundle getSelectedPhotosBundle(Context context) {
		Context owner = context.getApplicationContext();
		// Compared by application context, so any context of the same app reuses the cache.
		if (selectedPhotosOwner != owner) {
			selectedPhotosOwner = owner;
			// Cleared before reading, so a missing or blank file leaves null.
			selectedPhotos = null;
			String json = InternalFiles.read(context, SELECTED_PHOTOS_FILE);
			if (StringUtils.isNotBlank(json)) {
				try {
					JSONObject photos = new JSONObject(json);
					selectedPhotos = new Bundle();
					for (Iterator<String> keys = photos.keys(); keys.hasNext(); ) {
						String key = keys.next();
						selectedPhotos.putParcelable(key, new GenericPhoto(photos.getJSONObject(key)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return selectedPhotos;
	}

	/** Saves the selected photos; null clears them. */
	public static synchronized void setSelectedPhotosBundle(Context context, Bundle photos) {
		// The cache is updated before the file, so later reads in this process see the new set
		// without reloading.
		selectedPhotosOwner = context.getApplicationContext();
		selectedPhotos = photos;
		if (photos == null) {
			// Deleting the file makes a reload after a restart also find nothing.
			InternalFiles.delete(context, SELECTED_PHOTOS_FILE);
			return;
		}
		JSONObject json = new JSONObject();
		try {
			for (String key : photos.keySet()) {
				// Every value must be a GenericPhoto; a JSONException stops the loop, and the
				// entries written so far are still saved.
				json.put(key, ((GenericPhoto) photos.getParcelable(key)).toJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		InternalFiles.write(context, SELECTED_PHOTOS_FILE, json.toString());
	}

	public static Bundle getSelectedPhotos(Context context) {
		return getSelectedPhotosBundle(context);
	}

	public static void setSelectedPhotos(Context context, Bundle photos) {
		setSelectedPhotosBundle(context, photos);
	}

	public static Bundle loadSelectedPhotos(Context context) {
		return getSelectedPhotosBundle(context);
	}

	public static void saveSelectedPhotos(Context context, Bundle photos) {
		setSelectedPhotosBundle(context, photos);
	}

	public static void clearSelectedPhotos(Context context) {
		setSelectedPhotosBundle(context, null);
	}
}
