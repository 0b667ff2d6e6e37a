package torlevio.gallery.oppogallery.igallery.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import torlevio.gallery.oppogallery.igallery.model.Album;
import torlevio.gallery.oppogallery.igallery.view.ProgressLoading;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Builds one album per bucket of the media store images in the background: its name, its number
 * of items, and the path and date of its newest item. The progress view is shown before loading
 * and hidden after the callback has run.
 */
public class AlbumLoader extends AsyncTask<Void, Void, ArrayList<Album>> {

    private static final String[] PROJECTION = {MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED};

    private Context context;
    private ProgressLoading progress;
    private Uri uri;
    private boolean video;
    private AlbumLoaderCallback callback;

    public AlbumLoader(Context context, ProgressLoading progress, AlbumLoaderCallback callback) {
        this(context, progress, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        this.callback = callback;
    }

    /**
     * For subclasses over another media table; they deliver the result in deliverResult.
     */
    protected AlbumLoader(Context context, ProgressLoading progress, Uri uri, boolean video) {
        this.context = context;
        this.progress = progress;
        this.uri = uri;
        this.video = video;
    }

    @Override
    protected void onPreExecute() {
        if (this.progress != null) {
            this.progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ArrayList<Album> doInBackground(Void... voids) {
        // Newest first, so the first row of a bucket is its newest item. The map keeps the order
        // in which buckets are first seen.
        LinkedHashMap<String, Album> buckets = new LinkedHashMap<>();
        Cursor cursor = this.context.getContentResolver().query(this.uri, PROJECTION, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int bucketColumn = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
            int dateColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
            while (cursor.moveToNext()) {
                String bucket = cursor.getString(bucketColumn);
                Album album = buckets.get(bucket);
                if (album == null) {
                    album = new Album();
                    album.setName(bucket);
                    album.setPath(cursor.getString(dataColumn));
                    album.setDate(new Date(cursor.getLong(dateColumn) * 1000).toString());
                    album.setSelected(false);
                    album.setVideo(this.video);
                    buckets.put(bucket, album);
                }
                album.setCount(album.getCount() + 1);
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(buckets.values());
    }

    @Override
    protected void onPostExecute(ArrayList<Album> albums) {
        // Runs on the main thread, before the progress view is hidden.
        deliverResult(albums);
        if (this.progress != null) {
            this.progress.setVisibility(View.GONE);
        }
    }

    protected void deliverResult(ArrayList<Album> albums) {
        this.callback.onAlbumsLoaded(albums);
    }

    public interface AlbumLoaderCallback {
        void onAlbumsLoaded(ArrayList<Album> albums);
    }
}
