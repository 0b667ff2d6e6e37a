package torlevio.gallery.oppogallery.igallery.model;

import torlevio.gallery.oppogallery.igallery.util.FilterFactory;

/**
 * One entry of the filter list: preview, label, filter category and intensity (0 to 100; a blend
 * entry holds its drawable id there, which is past 100).
 */
public class Folder {
    private int previewRes;
    private String label;
    private FilterFactory.FilterCategory category;
    private int intensity;

    public Folder(int previewRes, String label, FilterFactory.FilterCategory category, int intensity) {
        this.previewRes = previewRes;
        this.label = label;
        this.category = category;
        this.intensity = intensity;
    }

    public FilterFactory.FilterCategory getCategory() {
        return this.category;
    }

    public int getIntensity() {
        return this.intensity;
    }
}
