package torlevio.gallery.oppogallery.igallery.model;

import torlevio.gallery.oppogallery.igallery.util.FilterFactory;

/**
 * One entry of the filter list: preview, label, filter category and an int (the intensity, or a
 * blend drawable id).
 */
public class Folder {
    private int previewRes;
    private String label;
    private FilterFactory.FilterCategory category;
    private int count;

    public Folder(int previewRes, String label, FilterFactory.FilterCategory category, int count) {
        this.previewRes = previewRes;
        this.label = label;
        this.category = category;
        this.count = count;
    }

    public FilterFactory.FilterCategory getCategory() {
        return this.category;
    }

    public int getCount() {
        return this.count;
    }
}
