package torlevio.gallery.oppogallery.igallery.listener;

/**
 * Receives the file name (under assets/fonts) of the font picked in FontAdapter.
 */
public interface FontSelectListener {

    void onFontSelected(String fontName);
}
