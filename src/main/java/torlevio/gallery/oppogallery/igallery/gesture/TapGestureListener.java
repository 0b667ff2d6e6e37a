package torlevio.gallery.oppogallery.igallery.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Reports a touch that ends as a tap: the finger lifts within the touch slop of where it went
 * down, and before the long-press timeout. Every touch is consumed.
 */
public class TapGestureListener implements View.OnTouchListener {

    private TapCallback callback;
    private float downX, downY;
    private long downTime;
    private boolean isTap;

    public interface TapCallback {
        void onTap();
    }

    /**
     * The int is not used; every caller passes -1.
     */
    public TapGestureListener(int unused, TapCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                isTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    isTap = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                isTap = false;
                break;
            case MotionEvent.ACTION_UP:
                if (isTap && Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop
                        && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
                    callback.onTap();
                }
                isTap = false;
                break;
        }
        return true;
    }
}
