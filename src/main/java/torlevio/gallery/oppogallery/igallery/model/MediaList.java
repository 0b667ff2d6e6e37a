package torlevio.gallery.oppogallery.igallery.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Carries a list of media items through an Intent extra.
 */
public class MediaList implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<MediaItem> items;

    public MediaList(ArrayList<MediaItem> items) {
        this.items = items;
    }

    public ArrayList<MediaItem> getItems() {
        return this.items;
    }
}
