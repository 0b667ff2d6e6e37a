/*
 * Turns the path of each given MediaItem into a content Uri on a background thread, then passes
 * the list to the callback on the UI thread. For each path, queryOrInsertUri looks for a matching
 * DATA row in the MediaStore Images table. If it finds one, it builds a Uri from the row id;
 * otherwise, if the file exists, it inserts a new row holding only the path. The result list
 * matches items one to one by index, with null where neither case applies.
 */
package torlevio.gallery.oppogallery.igallery.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import torlevio.gallery.oppogallery.igallery.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

public class UriLoaderTask extends AsyncTask<Void, Void, ArrayList<Uri>> {

    private Context context;
    private ArrayList<MediaItem> items;
    private UriCallback callback;

    public UriLoaderTask(Context context, ArrayList<MediaItem> items, UriCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Both the lookup and the insert use the Images table, whatever kind of file the path names.
     */
    private Uri queryOrInsertUri(File file) {
        Uri uri = null;
        String path = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{path}, null);

        // Only the first matching row is used.
        if (cursor != null && cursor.moveToFirst()) {
            // Create Uri from found id
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else if (file.exists()) {
            // Insert MediaStore record
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            // insert returns the Uri of the newly created row.
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on every path, including when the insert branch ran.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    protected ArrayList<Uri> loadUris(Void... voids) {
        ArrayList<Uri> uriList = new ArrayList<>();
        // Entry i belongs to items.get(i). Null results are still added, so the indices stay
        // aligned.
        for (int i = 0; i < items.size(); i++) {
            uriList.add(queryOrInsertUri(new File(items.get(i).getPath())));
        }
        return uriList;
    }

    protected void deliverResult(ArrayList<Uri> uris) {
        callback.onUrisReady(uris);
    }

    @Override
    protected ArrayList<Uri> doInBackground(Void... voids) {
        return loadUris(voids);
    }

    @Override
    protected void onPostExecute(ArrayList<Uri> uris) {
        deliverResult(uris);
    }

    public interface UriCallback {
        void onUrisReady(ArrayList<Uri> uris);
    }
}
