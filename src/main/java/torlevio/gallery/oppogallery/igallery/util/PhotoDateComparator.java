package torlevio.gallery.oppogallery.igallery.util;

import torlevio.gallery.oppogallery.igallery.model.MediaItem;

import java.util.Comparator;

/**
 * Newest first by getDateAdded(), which holds date_added in seconds. Equal values keep their order.
 */
public class PhotoDateComparator implements Comparator<MediaItem> {

    @Override
    public int compare(MediaItem first, MediaItem second) {
        return Long.compare(second.getDateAdded(), first.getDateAdded());
    }
}
