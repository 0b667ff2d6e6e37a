package torlevio.gallery.oppogallery.igallery.model;

/**
 * One or two resource ids: width is the first, height the second (the same id when only one is
 * given).
 */
public class Size {
    private int width;
    private int height;

    public Size(int width) {
        this(width, width);
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
