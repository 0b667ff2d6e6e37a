package torlevio.gallery.oppogallery.igallery.util;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

/**
 * Queries the media store images (_data, date_added, bucket_display_name, _size; newest first) on
 * a background thread and hands the cursor to the callback on the main thread. The callback
 * closes the cursor.
 */
public class PhotoMediaLoader {

    private static final String[] COLUMNS = {MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE};

    private Context context;
    private Uri uri;

    public PhotoMediaLoader(Context context) {
        this(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * For subclasses over another media table.
     */
    PhotoMediaLoader(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public void loadMedia(final MediaCallback callback) {
        new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... voids) {
                Cursor cursor = PhotoMediaLoader.this.context.getContentResolver().query(
                        PhotoMediaLoader.this.uri, COLUMNS, null, null,
                        MediaStore.MediaColumns.DATE_ADDED + " DESC");
                if (cursor == null) {
                    // An empty cursor lets the caller's loop and close run as usual.
                    return new MatrixCursor(COLUMNS);
                }
                // Fills the cursor window here rather than on the main thread.
                cursor.getCount();
                return cursor;
            }

            @Override
            protected void onPostExecute(Cursor cursor) {
                callback.onMediaLoaded(cursor);
            }
        }.execute();
    }

    public interface MediaCallback {
        void onMediaLoaded(Cursor cursor);
    }
}
