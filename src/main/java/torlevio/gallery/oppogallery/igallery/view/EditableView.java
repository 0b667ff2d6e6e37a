/*
 * Declares the single call that switches an overlay between its normal and edit look.
 */
package torlevio.gallery.oppogallery.igallery.view;

/**
 * An overlay that can be switched in and out of its edit state.
 */
public interface EditableView {

    void setInEdit(boolean inEdit);
}
