/*
 * A text view over the photo that shows its edit state as a background tint and takes font, text
 * and colour in a single call.
 */
package torlevio.gallery.oppogallery.igallery.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text placed over the photo. While in edit it gets a faint background so it stands out.
 */
public class TextOverlay extends TextView implements EditableView {

    public TextOverlay(Context context) {
        super(context);
    }

    public TextOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setInEdit(boolean inEdit) {
        // 0x33FFFFFF is white at alpha 0x33, which is 51 of 255, about 20 percent. Leaving edit
        // sets it fully transparent again.
        setBackgroundColor(inEdit ? 0x33FFFFFF : Color.TRANSPARENT);
    }

    /**
     * fontName is a file name under assets/fonts; null keeps the current typeface.
     */
    public void applyText(String fontName, String text, int color) {
        if (fontName != null) {
            // The asset path is "fonts/" plus the given name, so "a.ttf" becomes "fonts/a.ttf".
            // Each call with a name builds a new Typeface.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName));
        }
        setText(text);
        setTextColor(color);
    }
}
