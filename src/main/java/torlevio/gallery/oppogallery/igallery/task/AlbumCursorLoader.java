package torlevio.gallery.oppogallery.igallery.task;

import android.content.Context;
import android.provider.MediaStore;

import torlevio.gallery.oppogallery.igallery.model.Album;
import torlevio.gallery.oppogallery.igallery.view.ProgressLoading;

import java.util.ArrayList;

/**
 * The same as AlbumLoader over the media store videos; its albums have the video flag.
 */
public class AlbumCursorLoader extends AlbumLoader {

    private AlbumCursorLoaderCallback callback;

    public AlbumCursorLoader(Context context, ProgressLoading progress, AlbumCursorLoaderCallback callback) {
        super(context, progress, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        this.callback = callback;
    }

    @Override
    protected void deliverResult(ArrayList<Album> albums) {
        this.callback.onAlbumsLoaded(albums);
    }

    public interface AlbumCursorLoaderCallback {
        void onAlbumsLoaded(ArrayList<Album> albums);
    }
}
