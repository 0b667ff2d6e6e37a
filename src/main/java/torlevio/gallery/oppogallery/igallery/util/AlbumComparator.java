package torlevio.gallery.oppogallery.igallery.util;

import torlevio.gallery.oppogallery.igallery.model.Album;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * Newest album first, by its date in Date.toString() form. A missing or unreadable date sorts
 * last; equal dates keep their order.
 */
public class AlbumComparator implements Comparator<Album> {

    private final SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

    @Override
    public int compare(Album first, Album second) {
        Long firstTime = parse(first.getDate());
        Long secondTime = parse(second.getDate());
        if (firstTime == null || secondTime == null) {
            return firstTime == null ? (secondTime == null ? 0 : 1) : -1;
        }
        return secondTime.compareTo(firstTime);
    }

    private Long parse(String date) {
        if (date == null) {
            return null;
        }
        try {
            return this.format.parse(date).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
