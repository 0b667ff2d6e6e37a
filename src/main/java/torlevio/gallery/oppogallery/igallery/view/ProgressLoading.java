/*
 * An indeterminate progress bar with one constructor for each way a view is built: in code, from
 * XML, or from XML with a style attribute.
 */
package torlevio.gallery.oppogallery.igallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning progress indicator shown while the loaders run. Callers only toggle its visibility.
 */
public class ProgressLoading extends ProgressBar {

    public ProgressLoading(Context context) {
        super(context);
        // Every constructor sets indeterminate after super has read any XML attributes. This means
        // the bar always spins and never shows a fixed amount of progress, whatever the layout
        // says.
        setIndeterminate(true);
    }

    public ProgressLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public ProgressLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
