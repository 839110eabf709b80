/*
 * BitmapDrawable that tracks whether it is displayed and how many holders retain it, and recycles
 * its bitmap through ViewUtils once it has been retained at least once, is not displayed and its
 * count is zero or below; the int key comes back from getSampleSize and its aliases.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class LoadedImage extends BitmapDrawable {
	private boolean inUse;
	private int key;
	private int refCount;
	private boolean hasBeenAcquired;

	public LoadedImage(Resources resources, Bitmap bitmap, int key) {
		super(resources, bitmap);
		// hasBeenAcquired is still false here, so this call cannot recycle the new bitmap.
		this.setIsDisplayed(false);
		this.key = key;
		refCount = 0;
		hasBeenAcquired = false;
	}

	private void recycleIfIdle() {
		if (hasBeenAcquired && !inUse && refCount <= 0) {
			ViewUtils.recycle(getBitmap());
		}
	}

	public int getSampleSize() {
		return key;
	}

	public int getScale() {
		return getSampleSize();
	}

	public int getScaleFactor() {
		return getSampleSize();
	}

	public int getImageInfo() {
		return getSampleSize();
	}

//设置使用状态，不再使用时检查是否需要回收
	public void setIsDisplayed(boolean inUse) {
		synchronized (this) {
			this.inUse = inUse;
			if (!inUse) {
				recycleIfIdle();
			}
		}
	}

//	设置bitmap被retain并增加引用次数,如果false则引用减一次,检查是否需要回收
	public void setRetained(boolean retain) {
		synchronized (this) {
			if (retain) {
				hasBeenAcquired = true;
				++refCount;
			} else {
				--refCount;
				recycleIfIdle();
			}
		}
	}
}
