package torlevio.gallery.oppogallery.igallery.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * The same as PhotoMediaLoader over the media store videos.
 */
public class PhotoCursorLoader extends PhotoMediaLoader {

    public PhotoCursorLoader(Context context) {
        super(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    public void load(final CursorCallback callback) {
        loadMedia(new MediaCallback() {
            @Override
            public void onMediaLoaded(Cursor cursor) {
                callback.onCursorLoaded(cursor);
            }
        });
    }

    public interface CursorCallback {
        void onCursorLoaded(Cursor cursor);
    }
}
