/*
 * Pan and pinch work through shared state. onTouchEvent first feeds every event to a
 * ScaleGestureDetector, whose ScaleListener changes zoom and the shared matrix. The same method
 * then uses zoom and the detector's progress to decide whether a single-finger move pans. The base
 * scale type and the matrix are captured only when a pinch starts from 1x. Later pinches and pans
 * build on that one matrix until a pinch ends back at 1x.
 */
package torlevio.gallery.oppogallery.igallery.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom (1x to 4x) and drag while zoomed. Zooming starts from what the layout's
 * scale type shows and switches to ScaleType.MATRIX; zooming back to 1x restores that scale type.
 * A touch that neither moves past the touch slop nor uses a second finger is reported as a click.
 */
public class TouchImageView extends ImageView {

    /**
     * Upper bound for zoom, measured against what the base scale type shows. A value of 4 means
     * four times the fitted size.
     */
    private static final float MAX_ZOOM = 4f;

    private ScaleGestureDetector scaleDetector;
    /**
     * Holds every scale and translation applied since zooming began. It is seeded from the image
     * matrix that the base scale type produced.
     */
    private Matrix matrix = new Matrix();
    /**
     * Stored only when a pinch starts at 1x, so onScaleEnd can restore the layout's scale type.
     */
    private ScaleType baseScaleType;
    /**
     * Current factor relative to the base view. onScale keeps it between 1 and MAX_ZOOM.
     */
    private float zoom = 1f;
    /**
     * downX/downY are where the gesture began and serve as the slop reference. lastX/lastY are the
     * previous point and give the pan deltas.
     */
    private float downX, downY, lastX, lastY;
    /**
     * Set once the gesture is no longer a click: it moved past the slop, or a second finger came
     * down.
     */
    private boolean moved;
    private int touchSlop;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event first, so isInProgress below already reflects a pinch that
        // this event starts.
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Keep dragging from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Slop is measured from the down point, not from the last point. With a slop of 16
                // px, a finger that drifts 10 px in total still ends in a click.
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                // Panning needs three things at once: zoom above 1x, no pinch in progress, and
                // exactly one pointer. Each move adds its delta to the accumulated matrix.
                if (zoom > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    setImageMatrix(matrix);
                }
                // The last point is updated even when no pan happens. That way a pan that starts
                // right after a pinch measures from the current finger and does not jump.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }

        // While zoomed, a drag pans the image instead of swiping the pager.
        ViewParent parent = getParent();
        // At 1x the parent may still take the touch, so a swipe moves the pager.
        if (parent != null && zoom > 1f) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Always claims the event, so the view receives the rest of the gesture, including the UP
        // that decides the click.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Only the first pinch from 1x captures the base. Later pinches keep scaling the
            // matrix they left behind.
            if (zoom == 1f) {
                baseScaleType = getScaleType();
                matrix.set(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The result is clamped and the applied factor is recomputed from it. At zoom 3.5 with
            // a detector factor of 1.5, next is min(4, 5.25) = 4 and factor is 4 / 3.5 ≈ 1.143. At
            // 1x, pinching in gives next 1 and factor 1, so nothing changes.
            float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
            float factor = next / zoom;
            zoom = next;
            // Scaling about the focus point keeps the content under the fingers in place.
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(matrix);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Because onScale never lets zoom fall below 1, this branch runs exactly when the
            // pinch ended at 1x. Restoring the base scale type lets the view compute its own
            // matrix again, so any leftover pan no longer shows.
            if (zoom <= 1f) {
                zoom = 1f;
                setScaleType(baseScaleType);
            }
        }
    }
}
