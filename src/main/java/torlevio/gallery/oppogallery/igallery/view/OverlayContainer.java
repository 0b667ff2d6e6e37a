/*
 * A frame layout that stores one callback meant to receive a text overlay's font name, text and
 * colour after an edit.
 */
package torlevio.gallery.oppogallery.igallery.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the overlays placed over the photo and tells its callback when a text overlay was edited.
 */
public class OverlayContainer extends FrameLayout {

    /**
     * Holds the last listener set. Null until setOverlayCallback is called, and a later call
     * replaces it.
     */
    private OverlayCallback callback;

    public interface OverlayCallback {
        void onTextEdited(View overlayView, String fontName, String text, int color);
    }

    public OverlayContainer(Context context) {
        super(context);
    }

    public void setOverlayCallback(OverlayCallback callback) {
        this.callback = callback;
    }
}
