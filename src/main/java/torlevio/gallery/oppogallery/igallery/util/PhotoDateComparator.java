package torlevio.gallery.oppogallery.igallery.util;

import torlevio.gallery.oppogallery.igallery.model.MediaItem;

import java.util.Comparator;

/**
 * Newest first by getId(), which holds date_added in seconds. Equal ids keep their order.
 */
public class PhotoDateComparator implements Comparator<MediaItem> {

    @Override
    public int compare(MediaItem first, MediaItem second) {
        return Long.compare(second.getId(), first.getId());
    }
}
