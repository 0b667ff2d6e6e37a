package torlevio.gallery.oppogallery.igallery.task;

import android.content.Context;
import android.provider.MediaStore;

import torlevio.gallery.oppogallery.igallery.model.Album;
import torlevio.gallery.oppogallery.igallery.view.ProgressLoading;

import java.util.ArrayList;

/**
 * The same as AlbumLoader over the media store videos; its albums have the video flag.
 */
public class VideoAlbumLoader extends AlbumLoader {

    private VideoAlbumLoaderCallback callback;

    public VideoAlbumLoader(Context context, ProgressLoading progress, VideoAlbumLoaderCallback callback) {
        super(context, progress, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        this.callback = callback;
    }

    @Override
    protected void deliverResult(ArrayList<Album> albums) {
        this.callback.onAlbumsLoaded(albums);
    }

    public interface VideoAlbumLoaderCallback {
        void onAlbumsLoaded(ArrayList<Album> albums);
    }
}
