/*
 * Shows a layer's image behind a dimmed frame so the user can drag, pinch and rotate it, then
 * crops what lies inside the frame. setLayer stores the layer, its image container and bitmap and
 * calls fitImage, which sizes the frame to three quarters of the view and builds the view matrix
 * from the container's matrix; onSizeChanged repeats the fit when the view size changes. Touch,
 * pinch and the rotate task all edit the one imageMatrix and, unless unbounded, shift the image so
 * contentRect still covers the frame. getCroppedContainer reads the pixels inside the frame and
 * writes the bitmap and the converted matrix back into the container.
 */
package print.io.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicInteger;

import print.io.R;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.imageloader.MyImageView;

import unnamed.DebugLog;
import unnamed.ErrorReporter;
import unnamed.MatrixHelper;

@SuppressLint("ClickableViewAccessibility")
public class TouchImageView extends MyImageView {
    /**
     * Shared by every instance; the rotate task posts frame updates through it, and Handler()
     * binds it to the looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler();
	private boolean unbounded;
	private Bitmap bitmap;
	private Layer layer;
	/**
	 * Divided by the container's bitmapManagerScale to fit the container matrix to this view's
	 * bitmap; cropBitmap applies the inverse.
	 */
	private int sourceScale;
    private LayerImageContainer container;
    private LayerImageContainer backupContainer;
    private double pixelRatio;
	
	private Matrix imageMatrix;
	private ScaleGestureDetector scaleDetector;
    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a pinch; MOVE events pan only in mode 1.
     */
    private int touchMode = 0;
    private PointF lastTouch = new PointF();
    private PointF downTouch = new PointF();
    private double scale = 1.0;
    private double fitScale = 1.0;
    /**
     * Scale at which the image just covers the frame; when bounded, pinches that would end at or
     * below it are ignored.
     */
    private double maxScale = 1.0;
    private double lastFocusX;
    private double lastFocusY;
    private int viewWidth;
    private int viewHeight;
    private int prevViewWidth;
    private int prevViewHeight;
    private int drawableWidth;
    private int drawableHeight;
    /**
     * offsetX, offsetY, contentWidth and contentHeight give the frame in view pixels.
     */
    private double offsetX;
    private double offsetY;
    private double contentWidth;
    private double contentHeight;
    /**
     * Image bounds in view pixels, remapped from baseRect after each matrix change; both stay null
     * when unbounded.
     */
    private RectF contentRect = null;
    private RectF baseRect = null;
    private boolean touchReady;
    private boolean editingEnabled = false;
    private Paint overlayPaint;
    private float[] matrixValues;
    private Runnable updateMatrixTask;
    /**
     * Frames posted by the rotate task that updateMatrixTask has not yet applied.
     */
    private AtomicInteger pendingFrames = new AtomicInteger(0);
	/**
	 * True while rotating; touches are refused until it clears.
	 */
	private boolean animating = false;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setClickable(true);
		setScaleType(ScaleType.MATRIX);
		
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		matrixValues = new float[9];

		// setup paint for overlay
		overlayPaint = new Paint();
		overlayPaint.setColor(Color.BLACK);
		// Half-transparent black that dims everything outside the frame.
		overlayPaint.setAlpha(128);
		overlayPaint.setStyle(Paint.Style.FILL);

		this.setOnTouchListener(new OnTouchListener() {
			PointF point = new PointF();

			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed while editing is off or a rotation
				// runs.
				if (!editingEnabled || animating)
					return false;
				scaleDetector.onTouchEvent(event);
				// The scale listener has already changed the matrix, so only the view needs
				// refreshing.
				if (scaleDetector.isInProgress()) {
					setImageMatrix(imageMatrix);
					invalidate();
				} else {
					point.set(event.getX(), event.getY());

					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						lastTouch.set(point);
						downTouch.set(lastTouch);
						touchMode = 1;
						touchReady = true;
						break;
					// Lifting one finger of a pinch ends dragging, so the remaining finger does
					// not pan until a new ACTION_DOWN.
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						break;
					case MotionEvent.ACTION_UP:
						touchMode = 0;
						int diffX = (int) Math.abs(point.x - downTouch.x);
						int diffY = (int) Math.abs(point.y - downTouch.y);
						// A release within 3 pixels of the down point on both axes counts as a
						// tap.
						if (diffX < 3 && diffY < 3) {
							performClick();
						}
						touchReady = true;
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							double dx = point.x - lastTouch.x;
							double dy = point.y - lastTouch.y;
							lastTouch.set(point.x, point.y);
							
							// keep the image covering the crop area
							if (!unbounded) {
								// Clamp the step so the image edge stops at the frame edge: with
								// left 90, offsetX 100 and dx 20, dx becomes 10 and the left edge
								// lands on 100.
								if (contentRect.left+dx > offsetX)
									dx = offsetX-contentRect.left;
								else if (contentRect.right+dx < (offsetX+contentWidth))
									dx = (offsetX+contentWidth)-contentRect.right;
								if (contentRect.top+dy > offsetY)
									dy = offsetY-contentRect.top;
								else if (contentRect.bottom+dy < (offsetY+contentHeight))
									dy = (offsetY+contentHeight)-(contentRect.bottom);
							}

							imageMatrix.postTranslate((float) dx, (float) dy);
							
							// Keeps contentRect current for the next move's clamp.
							if (!unbounded)
								imageMatrix.mapRect(contentRect, baseRect);
						}
						break;
					}

					setImageMatrix(imageMatrix);
					invalidate();
				}

				return true;
			}
		});

		// Runs on the handler's thread for each rotation frame; the decrement tells the rotate
		// task that frame has been applied.
		updateMatrixTask = new Runnable() {
			@Override
			public void run() {
				setImageMatrix(imageMatrix);
				pendingFrames.decrementAndGet();
			}
		};
	}

	/**
	 * Needs layer and container set; a missing or zero-sized drawable leaves everything unchanged.
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
			return;
		}
		drawableWidth = drawable.getIntrinsicWidth();
		drawableHeight = drawable.getIntrinsicHeight();

		double widthLeft = viewWidth - scale * drawableWidth;
		double heightLeft = viewHeight - scale * drawableHeight;
		double vParSpacing = widthLeft / 2;
		double hParSpacing = heightLeft / 2;

		contentWidth= layer.getWidth();
		contentWidth*= pixelRatio;
		contentHeight = layer.getHeight();
		contentHeight*= pixelRatio;

		// The frame fills 75% of the tighter view side: a 1000x800 view and a 400x300 layer at
		// pixelRatio 2 give min(1.25, 1.333) = 1.25, times 0.75 is 0.9375, so a 750x562.5 frame at
		// offsets 125 and 118.75.
		fitScale = Math.min(viewWidth / contentWidth, viewHeight / (contentHeight));
		fitScale*=0.75;

		contentWidth *= fitScale;
		contentHeight *= fitScale;

		// A result of -1.0 falls back to fitScale.
		scale = MatrixHelper.scaleOf(container.matrix);
		if(scale==-1.0)	scale=fitScale;

		// center the crop area in the view
		offsetX = (viewWidth - contentWidth) / 2;
		offsetY = (viewHeight - contentHeight) / 2;
		imageMatrix = new Matrix(container.matrix);
		// Order matters: the source scale acts on the bitmap first, then the fit scale and
		// centering move it into view pixels; cropBitmap undoes these in reverse.
		imageMatrix.preScale(sourceScale / (float)layer.getContainer().bitmapManagerScale, sourceScale / (float)layer.getContainer().bitmapManagerScale);

		imageMatrix.postScale( (float) fitScale,  (float) fitScale);
		imageMatrix.postTranslate((float) offsetX, (float) offsetY);

		if (!unbounded) {
			baseRect = new RectF(0, 0, drawableWidth, drawableHeight);
			contentRect = new RectF();
			imageMatrix.mapRect(contentRect, baseRect);
		}
		setImageMatrix(imageMatrix);

		maxScale = computeMaxScale();
	}
	
	// scale at which the image just covers the crop area
	private double computeMaxScale() {
		// When unbounded contentRect is not kept, so the stored value is returned.
		if (unbounded)
			return maxScale;
		imageMatrix.mapRect(contentRect, baseRect);

		if (!unbounded) {
            double contentRectWidthScale = contentWidth/contentRect.width();
            double contentRectHeightScale = contentHeight/contentRect.height();
			imageMatrix.mapRect(contentRect, baseRect);
		}
		// With a 300x200 frame, a 600x300 image rect and scale 2, the ratios are 0.5 and 0.667,
		// giving 1.333.
		double contentRectWidthScale = contentWidth/contentRect.width();
		double contentRectHeightScale = contentHeight/contentRect.height();
		return Math.max(contentRectWidthScale, contentRectHeightScale)*scale;
	}
	
	private Bitmap cropBitmap() {
		imageMatrix = getImageMatrix();
		imageMatrix.getValues(matrixValues);
		double transX = (double) matrixValues[Matrix.MTRANS_X];
		double transY = (double) matrixValues[Matrix.MTRANS_Y];
		
		if (bitmap!=null)
			DebugLog.log(TouchImageView.class, "Bitmap: W:"+bitmap.getWidth()+" H:"+bitmap.getHeight());
		DebugLog.log(TouchImageView.class, "Crop:   X1:"+(int) ((offsetX-transX)/scale)+" Y1:"+(int) ((offsetY-transY)/scale));
		DebugLog.log(TouchImageView.class, "        X2:"+(int) (contentWidth/scale)+" Y2:"+ (int) (contentHeight/scale));
		setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		// The crop reads the rendered view inside the frame only, so the dimmed overlay drawn
		// outside it is excluded.
		buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(getDrawingCache(),
				(int)offsetX,
				(int)offsetY,
				(int)contentWidth,
				(int)contentHeight);
		// Dividing by fitScale returns the crop to layer size times pixelRatio: 750 / 0.9375 =
		// 800.
		bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(bitmap.getWidth() / fitScale), (int) Math.ceil(bitmap.getHeight() / fitScale), true);
		this.container.bitmap = bitmap;
		DebugLog.log(TouchImageView.class, "cropped... cropRectOffsetX:"+offsetX+" cropRectOffsetY:"+offsetY);
		DebugLog.log(TouchImageView.class, "cropped... transX:"+transX+" transY:"+transY);

		// convert the view matrix back into the container's coordinates
		imageMatrix.postTranslate((float)-offsetX, (float) -offsetY);
		imageMatrix.postScale((float) (1/fitScale),(float) (1/fitScale));
		imageMatrix.preScale(layer.getContainer().bitmapManagerScale/(float)sourceScale, layer.getContainer().bitmapManagerScale/(float)sourceScale);
		container.matrix = new Matrix(imageMatrix);
		destroyDrawingCache();

		return bitmap;
	}
	
	public void setLayer(Layer layer,Bitmap bitmap,int sourceScale, double pixelRatio, boolean unbounded) {
		this.layer = layer;
		this.bitmap = bitmap;
		this.sourceScale = sourceScale;
		container = layer.getContainer();
		// Keeps a copy of the container as it was before editing.
		backupContainer = new LayerImageContainer();
		backupContainer.copyFrom(container);
		this.pixelRatio = pixelRatio;

		setImageBitmap(bitmap);
		// Set before fitImage, which reads it.
		this.unbounded = unbounded;
		fitImage();
	}

	public Runnable createRotateTask() {
		return new Runnable() {
			@Override
			public void run() {
				// Must run off the handler's thread: it sleeps between frames, and the frames it
				// posts only apply, and the wait below only ends, while that thread is free.
				animating = true;

				DecelerateInterpolator interpolator = new DecelerateInterpolator();

				try {
					synchronized(imageMatrix) {
						final int step = 1;
						float fps = 90;
						// 90 steps of one degree make a quarter turn about the view centre.
						int steps = (int) (fps / step);

						float normalizedTime;
						for (int i = 0; i < steps; ++i) {
							normalizedTime = i / ((float) steps - 1);
							// Per-frame delay grows from 2 ms to 6 ms as the interpolated value
							// rises from 0 to 1.
							int time = (int) ((interpolator.getInterpolation(normalizedTime) + 0.5f) * 4);

							imageMatrix.postRotate(-step, viewWidth / 2, viewHeight / 2);

							if (!unbounded)
								imageMatrix.mapRect(contentRect, baseRect);

							if (!unbounded) {
						        double contentRectWidthScale = contentWidth/contentRect.width();
						        double contentRectHeightScale = contentHeight/contentRect.height();

								if (contentRectWidthScale != 1.0 || contentRectHeightScale != 1.0) {
									double upScale = Math.max(contentRectWidthScale, contentRectHeightScale);
									// If the turned image no longer covers the frame, enlarge it
									// about the view centre by the larger shortfall ratio and
									// track that in scale.
									if (contentRect.width() < contentWidth || contentRect.height() < contentHeight) {
										scale*= upScale;
										imageMatrix.postScale((float)upScale, (float)upScale, viewWidth / 2, viewHeight / 2);
										imageMatrix.mapRect(contentRect, baseRect);
									}
								}

						        double updateMatrixOffsetX = 0;
						        double updateMatrixOffsetY = 0;
								// Then shift it so no frame edge is left uncovered, as drag and
								// pinch do.
								if (contentRect.left > offsetX)
									updateMatrixOffsetX = offsetX-contentRect.left;
								else if (contentRect.right < offsetX+contentWidth)
									updateMatrixOffsetX = (offsetX+contentWidth)-contentRect.right;
								if (contentRect.top > offsetY)
									updateMatrixOffsetY = offsetY-contentRect.top;
								else if (contentRect.bottom < offsetY+contentHeight)
									updateMatrixOffsetY = (offsetY+contentHeight)-contentRect.bottom;

								if (updateMatrixOffsetX!=0 || updateMatrixOffsetY!=0) {
									imageMatrix.postTranslate((float)updateMatrixOffsetX, (float)updateMatrixOffsetY);
								}
								imageMatrix.mapRect(contentRect, baseRect);
							}

							// Counted before posting so the final wait cannot miss a frame.
							pendingFrames.incrementAndGet();
							handler.post(updateMatrixTask);
							Thread.sleep(time);
						}

						// The quarter turn changes the image's extent in the frame, so the
						// covering scale is recomputed.
						if (!unbounded) {
							double scaleX = contentWidth / contentRect.width();
							double scaleY = contentHeight / contentRect.height();
							maxScale = Math.max(scaleX, scaleY)*scale;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// make sure UI thread finish performing updateMatrixTask
				while (pendingFrames.get() != 0) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
					}
				}
				// Touches are accepted again only after every posted frame has been applied.
				animating = false;
			}
		};
	}

	@SuppressLint("ShowToast")
	public LayerImageContainer getCroppedContainer() {
		try {
			// Any exception yields a toast, a report and null; otherwise the container now holds
			// the new bitmap and matrix.
			cropBitmap();
		} catch (Exception e) {
			Toast.makeText(getContext(), R.string.toast_error_while_croppin_image, Toast.LENGTH_SHORT).show();
			ErrorReporter.report(getContext(), e);
			return null;
		}
		return this.container;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Four strips dim the view around the frame: above it, to its right, to its left and below
		// it.
		canvas.drawRect(0, 0, viewWidth, (float)offsetY, overlayPaint);
		canvas.drawRect((float)(offsetX+contentWidth), (float)offsetY, viewWidth, (float)(offsetY+contentHeight), overlayPaint);
		canvas.drawRect(0, (float)offsetY, (float)offsetX, (float)(offsetY+contentHeight), overlayPaint);
		canvas.drawRect(0, (float)(offsetY+contentHeight), viewWidth, viewHeight, overlayPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// Refits only when the measured size differs from the last fitted size and both sides are
		// non-zero.
		if ((prevViewWidth != viewWidth || prevViewHeight != viewHeight) && viewWidth != 0 && viewHeight != 0) {
			prevViewWidth = viewWidth;
			prevViewHeight = viewHeight;
			fitImage();
		}
	}

	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private ScaleListener() {}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Mode 2 stops MOVE events from panning during and after the pinch.
			touchMode = 2;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			double newScale = detector.getScaleFactor();

			// When bounded, a step is applied only if the new scale stays above maxScale.
			if (unbounded || !(scale * newScale <= maxScale)) {
				scale = scale*newScale;
				lastFocusX = detector.getFocusX();
				lastFocusY = detector.getFocusY();

				imageMatrix.postScale((float) newScale, (float) newScale, detector.getFocusX(), detector.getFocusY());

				if (!unbounded) {
					// After scaling about the focus, shift the image back over any uncovered frame
					// edge.
					imageMatrix.mapRect(contentRect, baseRect);
			        double updateMatrixOffsetX = 0;
			        double updateMatrixOffsetY = 0;
					if (contentRect.left > offsetX)
						updateMatrixOffsetX = offsetX-contentRect.left;
					else if (contentRect.right < offsetX+contentWidth)
						updateMatrixOffsetX = (offsetX+contentWidth)-contentRect.right;
					if (contentRect.top > offsetY)
						updateMatrixOffsetY = offsetY-contentRect.top;
					else if (contentRect.bottom < offsetY+contentHeight)
						updateMatrixOffsetY = (offsetY+contentHeight)-contentRect.bottom;

					if (updateMatrixOffsetX!=0 || updateMatrixOffsetY!=0) {
						imageMatrix.postTranslate((float)updateMatrixOffsetX, (float)updateMatrixOffsetY);
						imageMatrix.mapRect(contentRect, baseRect);
					}
				}
			}
			return true;
		}
	}

	public void setEnabledForEditing(boolean value) {
		editingEnabled = value;
	}
}
