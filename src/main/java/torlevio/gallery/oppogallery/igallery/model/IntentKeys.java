package torlevio.gallery.oppogallery.igallery.model;

/**
 * Shared state between screens.
 */
public class IntentKeys {
    /** Grid position to scroll back to after the next photo load. */
    public static int gridPosition;
}
