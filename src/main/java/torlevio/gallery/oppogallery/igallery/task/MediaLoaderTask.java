/*
 * Loads, off the UI thread, the images and videos in MediaStore external storage whose bucket
 * display name equals bucketName, and turns each row into a MediaItem. doInBackground runs
 * loadMedia, which appends the results of queryImages and then queryVideos into one list.
 * onPreExecute shows the optional progress view. onPostExecute goes through deliverResult, which
 * hands the list to the listener and then hides the progress view. Both queries share the
 * ContentResolver taken from the activity in the constructor.
 */
package torlevio.gallery.oppogallery.igallery.task;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import torlevio.gallery.oppogallery.igallery.model.MediaItem;
import torlevio.gallery.oppogallery.igallery.view.ProgressLoading;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MediaLoaderTask extends AsyncTask<Void, Void, ArrayList<MediaItem>> {

    private Activity activity;
    private ContentResolver resolver;
    private ProgressLoading progress;

    private String bucketName;

    int count;
    int total;

    private ListCallback listener;

    /**
     * The resolver is fetched here, so activity must be non-null. progress may be null because
     * every use checks it, but listener is called without a check.
     */
    public MediaLoaderTask(Activity activity, String bucketName, ProgressLoading progress, ListCallback listener) {
        this.activity = activity;
        this.progress = progress;
        this.bucketName = bucketName;
        this.listener = listener;
        this.resolver = this.activity.getContentResolver();
    }

    private ArrayList<MediaItem> queryVideos() {
        ArrayList<MediaItem> videos = new ArrayList<>();
        MediaItem video;

        String[] proj = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT,
                MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.TITLE};
        // The bucket name is bound through the placeholder instead of being spliced into the SQL
        // text.
        String selection = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " = ?";
        // Concatenation gives a String even for a null bucketName; it becomes the text "null".
        String[] selectionArgs = {bucketName + ""};
        // Sorting is newest first only within this one query. The merged list from loadMedia is
        // not re-sorted.
        String sortOrder = MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC";

        /// Get all the videos
        Cursor videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                proj, selection, selectionArgs, sortOrder);

        // The cursor starts before the first row, so the first moveToNext lands on row one. An
        // empty result skips the loop and returns an empty list.
        while (videoCursor.moveToNext()) {
            video = new MediaItem();

            video.setPath(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
            // A null or non-numeric DATE_TAKEN makes parseLong throw. setDay is then skipped
            // and the item is still added.
            try {
                // DATE_TAKEN holds milliseconds since the epoch, which is the unit Date(long)
                // expects.
                long timestamp = Long.parseLong(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN)));
                Date date = new Date(timestamp);
                // LONG style gives a date with no time, formatted for the device's default locale.
                video.setDay(DateFormat.getDateInstance(DateFormat.LONG).format(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Width, height and size are kept as the cursor's string form of each column.
            video.setWidth(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH)));
            video.setHeight(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT)));
            video.setSize(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE)));
            video.setTitle(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE)));
            // Every freshly loaded item starts unselected.
            video.setSelected(false);
            // Videos carry the video flag, and images do not.
            video.setVideo(true);
            videos.add(video);
        }
        videoCursor.close();
        return videos;
    }

    /**
     * Mirrors queryVideos over the Images table and clears the video flag.
     */
    private ArrayList<MediaItem> queryImages() {
        ArrayList<MediaItem> images = new ArrayList<>();
        MediaItem image;

        String[] proj = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.TITLE};
        String selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?";
        String[] selectionArgs = {bucketName + ""};
        String sortOrder = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";

        /// Get all the images
        Cursor imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                proj, selection, selectionArgs, sortOrder);
        while (imageCursor.moveToNext()) {
            image = new MediaItem();
            image.setPath(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
            try {
                long timestamp = Long.parseLong(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)));
                Date date = new Date(timestamp);
                image.setDay(DateFormat.getDateInstance(DateFormat.LONG).format(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
            image.setWidth(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)));
            image.setHeight(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)));
            image.setSize(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)));
            image.setTitle(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE)));
            image.setSelected(false);
            image.setVideo(false);
            images.add(image);
        }
        imageCursor.close();
        return images;
    }

    /**
     * Images come first and videos after them, each block in its own date order. For example, 3
     * images and 2 videos give images at indices 0 to 2 and videos at 3 and 4.
     */
    protected ArrayList<MediaItem> loadMedia(Void... voids) {
        ArrayList<MediaItem> medias = new ArrayList<>();
        medias.addAll(queryImages());
        medias.addAll(queryVideos());
        return medias;
    }

    @Override
    protected void onPreExecute() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the UI thread. The listener gets the list before the progress view is hidden.
     */
    protected void deliverResult(ArrayList<MediaItem> medias) {
        // This calls AsyncTask's own onPostExecute and not this class's override, so it does not
        // loop back into deliverResult.
        super.onPostExecute(medias);
        listener.onLoaded(medias);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    protected ArrayList<MediaItem> doInBackground(Void... voids) {
        // Runs on a worker thread, so the two ContentResolver queries stay off the UI thread.
        return loadMedia(voids);
    }

    @Override
    protected void onPostExecute(ArrayList<MediaItem> medias) {
        deliverResult(medias);
    }

    /**
     * Receives the merged list of images followed by videos, on the UI thread.
     */
    public interface ListCallback {
        void onLoaded(ArrayList<MediaItem> items);
    }
}
