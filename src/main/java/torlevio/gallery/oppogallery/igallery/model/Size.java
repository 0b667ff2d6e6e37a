package torlevio.gallery.oppogallery.igallery.model;

/**
 * One or two resource ids: the one a list shows (a colour, sticker or thumbnail) and, for a shape,
 * the shape drawable (the same id when only one is given).
 */
public class Size {
    private int resId;
    private int shapeResId;

    public Size(int resId) {
        this(resId, resId);
    }

    public Size(int resId, int shapeResId) {
        this.resId = resId;
        this.shapeResId = shapeResId;
    }

    public int getResId() {
        return this.resId;
    }

    public int getShapeResId() {
        return this.shapeResId;
    }
}
