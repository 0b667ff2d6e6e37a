package torlevio.gallery.oppogallery.igallery.model;

/**
 * One album: a bucket of images or videos, or an empty folder (no path).
 */
public class Album {
    private String name;
    private String date;
    private boolean selected;
    private int count;
    private String path;
    private boolean video;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The Date.toString() text of the album's newest item. */
    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** A media file of the album, or null for an empty folder. */
    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isVideo() {
        return this.video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
