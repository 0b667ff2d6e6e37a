package torlevio.gallery.oppogallery.igallery.model;

/**
 * A saved image file: its path and its name.
 */
public class ImageItem {
    private String path;
    private String name;

    public ImageItem(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
