/*
 * Shows an image while keeping its "displayed" flag in step with what is on screen, and asks for
 * the image again after detach or when its bitmap has been recycled. Each way of setting an image
 * (setImageDrawable, setImageResource, setImageURI) calls setIsDisplayed(false) on an outgoing
 * LoadedImage and clears cacheKey. setImageDrawable also flags the incoming LoadedImage as
 * displayed. Detaching empties the view and sets needsReload, so a later attach calls
 * reloadBitmap. A reload needs a request passed to setLoadRequest first.
 */
package print.io.imageloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import unnamed.ImageCacheKey;
import unnamed.ImageLoader;
import unnamed.LoadedImage;

public class MyImageView extends ImageView {

	private boolean needsReload;

	private ImageCacheKey cacheKey;

	private View loadingView;

	private ImageLoader.LoadRequest loadRequest;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void markInUse(Drawable drawable) {
		if (drawable instanceof LoadedImage)
			((LoadedImage) drawable).setIsDisplayed(true);
	}

	/**
	 * Only LoadedImage drawables are unflagged, and only then is cacheKey cleared, so plain
	 * drawables leave the key untouched.
	 */
	private void releaseDrawable(Drawable drawable) {
		if (drawable instanceof LoadedImage) {
			((LoadedImage) drawable).setIsDisplayed(false);
			cacheKey = null;
		}
	}

	/**
	 * Clears the key, then passes this view and the stored loadRequest to
	 * ImageLoader.displayRequest; the listener only logs whether the load succeeded.
	 */
	public void reloadBitmap() {
		cacheKey = null;
		ImageLoader.displayRequest(getContext(), this, loadRequest, new ImageLoader.OnImageLoadListener() {
			@Override
			public void onImageLoadComplete(boolean success, LoadedImage image) {
				Log.d("MyImageView", "Bitmap reloaded: " + (success ? "successfully" : "unsuccessfully"));
			}
		});
	}

	public ImageCacheKey getCacheKey() {
		return cacheKey;
	}

	public View getLoadingView() {
		return loadingView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A null loadRequest means there is nothing to load again, so the view stays empty after
		// reattach.
		if (needsReload && loadRequest != null) {
			reloadBitmap();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Going through the overridden setImageDrawable releases the current LoadedImage rather
		// than just dropping it.
		setImageDrawable(null);
		needsReload = true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			// A recycled bitmap cannot be drawn, so it is removed first and super.onDraw then
			// draws an empty view until the reload delivers a new image.
			if (((BitmapDrawable) drawable).getBitmap() != null && ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
				setImageDrawable(null);
				if (loadRequest != null) {
					reloadBitmap();
				}
			}
		}
		super.onDraw(canvas);
	}

	public void setCacheKey(ImageCacheKey cacheKey) {
		this.cacheKey = cacheKey;
	}

	public void setImageBitmap(LoadedImage bitmap) {
		setImageDrawable(bitmap);
	}

	@Override
	public void setImageDrawable(Drawable newDrawable) {
		Drawable oldDrawable = getDrawable();
		super.setImageDrawable(newDrawable);
		// Without this identity check, setting the same LoadedImage again would flag it displayed
		// and then at once undisplayed, and would also clear cacheKey.
		if (newDrawable != oldDrawable) {
			markInUse(newDrawable);
			releaseDrawable(oldDrawable);
		}
	}

	@Override
	public void setImageResource(int resId) {
		Drawable oldDrawable = getDrawable();
		super.setImageResource(resId);
		// The framework builds the new drawable here, so only the old one is released and nothing
		// is marked in use.
		releaseDrawable(oldDrawable);
	}

	@Override
	public void setImageURI(Uri uri) {
		Drawable oldDrawable = getDrawable();
		super.setImageURI(uri);
		releaseDrawable(oldDrawable);
	}

	public void setLoadRequest(ImageLoader.LoadRequest loadRequest) {
		this.loadRequest = loadRequest;
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

}
