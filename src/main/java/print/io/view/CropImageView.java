package print.io.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Image view that the user pans with one finger and zooms with a pinch; drawing is offset and
 * scaled inside onDraw, not through the image matrix.
 */
public class CropImageView extends ImageView {

    /**
     * Zoom level of this instance; minScale and maxScale start at 0, so the
     * first pinch clamps this to 0 unless they are set.
     */
    private float scale = 1.f;
    private double imageHeight;
    private double imageWidth;
    //The ‘active pointer’ is the one currently moving our object.
    private int activePointerId;
    /**
     * Index into the current MotionEvent's pointer array; indices shift when other pointers lift,
     * so it is re-resolved from an id.
     */
    private int activePointerIndex;
    private float lastTouchX;
    private float lastTouchY;
    private float touchX;
    private float touchY;
    private ScaleGestureDetector scaleDetector;
    private float scaleFactor;
    //  (canvas image) variables
    private float offsetX;
    private float offsetY;
    private float minScale;
    private float maxScale;
    private int viewWidth;
    private int viewHeight;
    /**
     * Upper clamp for offsetX on a drag; with no assignment shown it stays 0, so the image's left
     * edge cannot move right of the view's left edge.
     */
    private int maxOffsetX;
    private int maxOffsetY;
    private int rotation;


    /**
     * Ids of pointers still down, in the order they went down; the last one drives panning.
     */
    private ArrayList<Integer> pointerIds;
    /**
     * Set after a pointer lifts so the next move looks up the surviving pointer's index again.
     */
    private boolean pointerReindexPending;

    public CropImageView(Context context) {
        super(context);
        // attach Scale Gesture Listener
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // initially no active pointers
        pointerIds = new ArrayList<Integer>();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attach Scale Gesture Listener
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        pointerIds = new ArrayList<Integer>();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attach Scale Gesture Listener
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        pointerIds = new ArrayList<Integer>();
    }

    private void addPointer(int id) {
        pointerIds.add(id);
    }

    private void clearPointers() {
        pointerIds.clear();
    }

    private void removePointer(int id) {
        pointerIds.remove((Object) id);
    }

    /**
     * Throws if no pointer is tracked, so it is only called after at least one pointer is down.
     */
    private int getLastPointerId() {
        return pointerIds.get(pointerIds.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // first scale the image, then translate it to its new location
        canvas.save();
        // Translate before scale, so the offsets are in view pixels and are not multiplied by the
        // zoom.
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);

        // rotation counts quarter turns clockwise; the translate after each rotate pulls the
        // turned image back into the positive quadrant.
        if (rotation != 0) {
            canvas.rotate(90 * rotation);

            switch (rotation) {
                case 1: // 90deg
                    canvas.translate(0, (float) -imageWidth);
                    break;

                case 2: // 180deg
                    canvas.translate((float) -imageWidth, (float) -imageHeight);
                    break;

                case 3: // 270deg
                    canvas.translate((float) -imageHeight, 0);
                    break;
            }
        }

        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // grab the width and height to prevent dragging off screen
        imageWidth = getMeasuredWidth();
        imageHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // let scale detector try to interpret event
        scaleDetector.onTouchEvent(event);

        // saves last pointer id for easy cleanup
        activePointerId = event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                addPointer(activePointerId);
                activePointerIndex = event.findPointerIndex(activePointerId);

                lastTouchX = event.getX(activePointerIndex);
                lastTouchY = event.getY(activePointerIndex);

                break;

            case MotionEvent.ACTION_MOVE: {

                // After a lift the stored index may now point at another pointer or past the end
                // of the array.
                if (pointerReindexPending) {

                    // update the index incase it's state has changed.
                    activePointerIndex = event.findPointerIndex(getLastPointerId());

                    pointerReindexPending = false;
                }

                touchX = event.getX(activePointerIndex);
                touchY = event.getY(activePointerIndex);

                // update  (canvas image) offset
                offsetX += touchX - lastTouchX;
                offsetY += touchY - lastTouchY;

                // Restrain draw(Canvas canvas) from Left,
                // -------------------------|--------------(Width Widget)--------|------ ' Right
                //          <-------------(Width Image)-----------> (maxOffsetX)
                //          ^offsetX
                if (offsetX > maxOffsetX) {
                    offsetX = maxOffsetX;
                }

                // Restrain draw(Canvas canvas) from Right,
                // -------------------------|--------------(Width Widget)--------|-----' Right
                //          <-------------(Width Image)-----------> (maxOffsetX)
                //          ^offsetX
                if (offsetX < (viewWidth - imageWidth * scale)) {
                    offsetX = (float) (viewWidth - imageWidth * scale);
                }

                // Restrain draw(Canvas canvas) from Up,
                // -------------------------|--------------(Height Widget)--------|--
                //                        (viewHeight)
                //          <-------------(Height Image maxOffsetY)-----------
                //          ^offsetY
                if (offsetY > maxOffsetY) {
                    offsetY = maxOffsetY;
                }

                // Restrain draw(Canvas canvas) from Down,
                // -------------------------|--------------(Height Widget)--------|--
                //                        (viewHeight)
                //          <-------------(Height Image maxOffsetY)-----------
                //          ^offsetY
                if (offsetY < (viewHeight - imageHeight * scale)) {
                    offsetY = (float) (viewHeight - imageHeight * scale);
                }

                // Stored only after clamping deltas are applied, so movement past a bound is
                // dropped and does not build up.
                lastTouchX = touchX;
                lastTouchY = touchY;

                // re render so the new values take effect
                invalidate();

                break;
            }

            case MotionEvent.ACTION_UP:
                clearPointers();
                lastTouchX = 0;
                lastTouchY = 0;
                pointerReindexPending = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                clearPointers();
                lastTouchX = 0;
                lastTouchY = 0;
                pointerReindexPending = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // When the lifting pointer was driving the pan, control passes to the latest
                // pointer still down.
                removePointer(activePointerId);
                activePointerIndex = event.findPointerIndex(getLastPointerId());
                // Reset the reference point to the new driving pointer so its first move does not
                // make a jump.
                lastTouchX = event.getX(activePointerIndex);
                lastTouchY = event.getY(activePointerIndex);
                // re-resolve the active pointer index on the next move
                pointerReindexPending = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The newest pointer takes over panning immediately.
                addPointer(activePointerId);
                activePointerIndex = event.findPointerIndex(activePointerId);
                lastTouchX = event.getX(activePointerIndex);
                lastTouchY = event.getY(activePointerIndex);
                pointerReindexPending = false;

                break;
        }

        // Always consume the event so that the later MOVE and UP events of the gesture keep
        // arriving here.
        return true;
    }

    class ScaleListener
            extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            scaleFactor = detector.getScaleFactor();
            scale *= scaleFactor;
            // Keep the accumulated zoom between minScale and maxScale after each pinch step.
            scale = Math.max(minScale, Math.min(scale, maxScale));

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }
}
