package torlevio.gallery.oppogallery.igallery.model;

/**
 * A piece of text, such as a font asset file name.
 */
public class Label {
    private String text;

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
}
