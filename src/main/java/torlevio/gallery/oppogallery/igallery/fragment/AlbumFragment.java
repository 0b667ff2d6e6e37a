/*
 * Shows the device's albums in one grid and, after an album is tapped, that album's media in a
 * second grid in the same view, switching between them by toggling layout visibility. loadAlbums
 * starts two asynchronous loaders that both append to the shared albums list. Each callback sorts
 * the list and rebinds the album grid, and whichever callback finishes second also appends the
 * empty subfolders of the public Pictures directory. Tapping an album stores it in currentAlbum
 * and sets showingAlbums to false, so onResume reloads that album's photos instead of the album
 * list. Selection is kept as a flag on each MediaItem and is reported to the host activity, which
 * must implement Callback.
 */
package torlevio.gallery.oppogallery.igallery.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallery.oppogallery.igallery.R;

import torlevio.gallery.oppogallery.igallery.ActivityDetailPhoto;
import torlevio.gallery.oppogallery.igallery.MainActivity;
import torlevio.gallery.oppogallery.igallery.adapter.AlbumAdapter;
import torlevio.gallery.oppogallery.igallery.adapter.SelectableAdapter;
import torlevio.gallery.oppogallery.igallery.model.Album;
import torlevio.gallery.oppogallery.igallery.model.MediaItem;
import torlevio.gallery.oppogallery.igallery.model.MediaList;
import torlevio.gallery.oppogallery.igallery.task.AlbumCursorLoader;
import torlevio.gallery.oppogallery.igallery.task.AlbumLoader;
import torlevio.gallery.oppogallery.igallery.task.MediaLoaderTask;
import torlevio.gallery.oppogallery.igallery.util.AlbumComparator;
import torlevio.gallery.oppogallery.igallery.view.ProgressLoading;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class AlbumFragment extends Fragment {

    /**
     * Implemented by the host activity. onAttach casts the activity to this type, so a host that
     * does not implement it fails with a ClassCastException on attach.
     */
    public interface Callback {
        void onAlbumClicked(Album album);

        /**
         * Receives the current selection after each change, and an empty list when the album's
         * photos are reloaded in onResume.
         */
        void onAlbumPhotosSelected(ArrayList<MediaItem> photos);
    }

    private Callback listener;

    private GridView itemGrid;
    private GridView albumGrid;
    private RelativeLayout albumLayout;
    private RelativeLayout itemLayout;
    private ImageView createFolderButton;
    private AlbumAdapter albumAdapter;
    private SelectableAdapter gridAdapter;
    private ProgressLoading albumLoading;
    private ProgressLoading itemLoading;
    private ArrayList<Album> albums = new ArrayList<>();
    /**
     * Media of currentAlbum. Grid positions and removeSelectedPhotos index into this list, and
     * getPhotos hands out this same object.
     */
    private ArrayList<MediaItem> photos = new ArrayList<>();
    private ArrayList<MediaItem> selectedPhotos = new ArrayList<>();
    /**
     * Starts as an empty Album so onResume always has a value to pass to loadAlbumPhotos. It is
     * replaced on each album tap.
     */
    private Album currentAlbum;
    private boolean selectionMode = false;
    /**
     * True while the album grid is shown. onResume and refresh use it to decide which list to
     * reload.
     */
    private boolean showingAlbums = true;
    /**
     * Completion flags for the two loaders started by loadAlbums. The callback that sees both
     * flags set clears its own flag, so the empty-folder pass runs once per loadAlbums call.
     */
    private boolean albumsLoaded, videoAlbumsLoaded;
    /**
     * Position of the last tapped album, used by backToAlbums to scroll the album grid back to it.
     */
    private int albumIndex = 0;

    public AlbumFragment() {
        this.currentAlbum = new Album();
        this.albumsLoaded = false;
        this.videoAlbumsLoaded = false;
    }

    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }

    /**
     * Loads the album's media by name on a background task. The callback copies the result into
     * photos instead of replacing the list, shows the item layout and binds a new
     * SelectableAdapter over photos.
     */
    private void loadAlbumPhotos(Album album) {
        new MediaLoaderTask(getActivity(), album.getName(), this.itemLoading, new MediaLoaderTask.ListCallback() {
            public void onLoaded(ArrayList<MediaItem> photos) {
                AlbumFragment.this.photos.clear();
                AlbumFragment.this.photos.addAll(photos);
                AlbumFragment.this.itemLayout.setVisibility(View.VISIBLE);
                AlbumFragment.this.gridAdapter = new SelectableAdapter(AlbumFragment.this.getActivity(), R.layout.grid_item, AlbumFragment.this.photos);
                AlbumFragment.this.itemGrid.setAdapter(AlbumFragment.this.gridAdapter);
            }
        }).execute();
    }

    /**
     * Both lists are emptied before reloading so nothing from the previous load remains. In the
     * photo view the selection is also reset, and the empty list is reported to the host.
     */
    public void onResume() {
        super.onResume();
        this.photos.clear();
        this.albums.clear();
        if (!this.showingAlbums) {
            loadAlbumPhotos(this.currentAlbum);
            this.selectedPhotos.clear();
            this.listener.onAlbumPhotosSelected(this.selectedPhotos);
            return;
        }
        this.albums.clear();
        loadAlbums();
    }

    /**
     * Resets both completion flags before starting the loaders. Both loaders share the
     * albumLoading indicator and the albums list.
     */
    private void loadAlbums() {
        this.albums.clear();
        this.albumsLoaded = false;
        this.videoAlbumsLoaded = false;
        new AlbumLoader(getActivity(), this.albumLoading, new AlbumLoader.AlbumLoaderCallback() {
            public void onAlbumsLoaded(ArrayList<Album> albums) {
                AlbumFragment.this.albumLayout.setVisibility(View.VISIBLE);
                AlbumFragment.this.itemLayout.setVisibility(View.GONE);
                // Appends instead of replacing, because the other loader may already have added
                // its albums.
                AlbumFragment.this.albums.addAll(albums);
                // Collections.sort is stable, so reversing first puts albums that AlbumComparator
                // treats as equal in the opposite order of their arrival.
                ArrayList<Album> reversed = new ArrayList<>();
                for (int i = AlbumFragment.this.albums.size() - 1; i >= 0; i--) {
                    reversed.add(AlbumFragment.this.albums.get(i));
                }
                AlbumFragment.this.albums.clear();
                AlbumFragment.this.albums.addAll(reversed);
                if (AlbumFragment.this.albums.size() > 0) {
                    Collections.sort(AlbumFragment.this.albums, new AlbumComparator());
                }
                AlbumFragment.this.albumsLoaded = true;
                // Once both loaders are done, also list the empty folders in Pictures
                if (AlbumFragment.this.albumsLoaded && AlbumFragment.this.videoAlbumsLoaded) {
                    AlbumFragment.this.albumsLoaded = false;
                    // A subfolder counts only when listFiles returns an empty array. A folder that
                    // cannot be listed returns null and is skipped, and a null listing of Pictures
                    // skips the loop. Each empty folder becomes an album with count 0, and its
                    // last-modified time as the date string.
                    File[] folders = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()).listFiles();
                    for (int i = 0; folders != null && i < folders.length; i++) {
                        File[] files = folders[i].listFiles();
                        if (files != null && files.length == 0) {
                            Album album = new Album();
                            album.setName(folders[i].getName());
                            album.setSelected(false);
                            album.setCount(0);
                            album.setDate(new Date(folders[i].lastModified()).toString());
                            AlbumFragment.this.albums.add(album);
                        }
                    }
                }
                // The adapter is rebuilt in every callback, so the grid shows the partial list
                // after the first loader and the merged list after the second.
                AlbumFragment.this.albumAdapter = new AlbumAdapter(AlbumFragment.this.getActivity(), R.layout.item_album_list, AlbumFragment.this.albums);
                AlbumFragment.this.albumGrid.setAdapter(AlbumFragment.this.albumAdapter);
            }
        }).execute();
        // Second loader, whose callback mirrors the first one but sets videoAlbumsLoaded. Its sort
        // runs without a size check, which also works on an empty list.
        new AlbumCursorLoader(getActivity(), this.albumLoading, new AlbumCursorLoader.AlbumCursorLoaderCallback() {
            public void onAlbumsLoaded(ArrayList<Album> albums) {
                AlbumFragment.this.albumLayout.setVisibility(View.VISIBLE);
                AlbumFragment.this.itemLayout.setVisibility(View.GONE);
                AlbumFragment.this.albums.addAll(albums);
                ArrayList<Album> reversed = new ArrayList<>();
                for (int i = AlbumFragment.this.albums.size() - 1; i >= 0; i--) {
                    reversed.add(AlbumFragment.this.albums.get(i));
                }
                AlbumFragment.this.albums.clear();
                AlbumFragment.this.albums.addAll(reversed);
                Collections.sort(AlbumFragment.this.albums, new AlbumComparator());
                AlbumFragment.this.videoAlbumsLoaded = true;
                // Once both loaders are done, also list the empty folders in Pictures
                if (AlbumFragment.this.albumsLoaded && AlbumFragment.this.videoAlbumsLoaded) {
                    AlbumFragment.this.videoAlbumsLoaded = false;
                    File[] folders = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()).listFiles();
                    for (int i = 0; folders != null && i < folders.length; i++) {
                        File[] files = folders[i].listFiles();
                        if (files != null && files.length == 0) {
                            Album album = new Album();
                            album.setName(folders[i].getName());
                            album.setSelected(false);
                            album.setCount(0);
                            album.setDate(new Date(folders[i].lastModified()).toString());
                            AlbumFragment.this.albums.add(album);
                        }
                    }
                }
                AlbumFragment.this.albumAdapter = new AlbumAdapter(AlbumFragment.this.getActivity(), R.layout.item_album_list, AlbumFragment.this.albums);
                AlbumFragment.this.albumGrid.setAdapter(AlbumFragment.this.albumAdapter);
            }
        }).execute();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    /**
     * Queries the adapter each time instead of returning selectedPhotos. gridAdapter exists only
     * after loadAlbumPhotos has delivered a result.
     */
    public ArrayList<MediaItem> getSelectedPhotos() {
        return this.gridAdapter.getSelectedItems();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.listener = (Callback) activity;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The dialog cannot be cancelled with back or an outside touch, so only Cancel or Done closes
     * it. Done creates the folder and reloads the album list. A new folder is empty, so it appears
     * through the empty-folder pass in loadAlbums.
     */
    private void showCreateFolderDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_create_folder);
        final EditText editText = (EditText) dialog.findViewById(R.id.ed_create);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvDone = (TextView) dialog.findViewById(R.id.tv_done);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createFolder(editText.getText().toString());
                AlbumFragment.this.loadAlbums();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the path under the public Pictures directory. If the path exists a toast is shown;
     * otherwise mkdirs creates it along with any missing parents, so a name such as a/b creates
     * two levels.
     */
    private void createFolder(String folderName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + folderName);
        if (folder.exists()) {
            Toast.makeText(getActivity(), "Create fail.Album exists", Toast.LENGTH_SHORT).show();
        } else {
            folder.mkdirs();
        }
    }

    /**
     * Binds the views that the loader callbacks use, so it must run before any loader delivers a
     * result. onViewCreated calls it.
     */
    private void initViews(View rootView) {
        this.albumLayout = (RelativeLayout) rootView.findViewById(R.id.rl_album);
        this.albumGrid = (GridView) rootView.findViewById(R.id.gv_album);
        this.albumLoading = (ProgressLoading) rootView.findViewById(R.id.pr_loading);
        this.createFolderButton = (ImageView) rootView.findViewById(R.id.img_create_folder);
        this.createFolderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlbumFragment.this.showCreateFolderDialog();
            }
        });
        this.itemLayout = (RelativeLayout) rootView.findViewById(R.id.rl_item_album);
        this.itemGrid = (GridView) rootView.findViewById(R.id.gv_item_album);
        this.itemLoading = (ProgressLoading) rootView.findViewById(R.id.pr_item_loading);
        this.itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In selection mode a tap toggles the item's selection mark. Once the last mark is
                // toggled off, selection mode ends.
                if (AlbumFragment.this.selectionMode) {
                    // After toggling, selectedPhotos is rebuilt from the adapter, so the reported
                    // list matches the flags on the items.
                    AlbumFragment.this.selectedPhotos.clear();
                    AlbumFragment.this.photos.get(i).setSelected(!AlbumFragment.this.photos.get(i).isSelected());
                    AlbumFragment.this.gridAdapter.notifyDataSetChanged();
                    AlbumFragment.this.selectedPhotos.addAll(AlbumFragment.this.gridAdapter.getSelectedItems());
                    AlbumFragment.this.listener.onAlbumPhotosSelected(AlbumFragment.this.selectedPhotos);
                    if (AlbumFragment.this.selectedPhotos.size() == 0) {
                        AlbumFragment.this.selectionMode = false;
                        return;
                    }
                    return;
                }
                // Outside selection mode a tap opens the detail screen with the tapped position
                // and the whole photos list wrapped in a MediaList.
                Intent intent = new Intent(AlbumFragment.this.getActivity(), ActivityDetailPhoto.class);
                intent.putExtra("position", i);
                intent.putExtra("photo_detail", new MediaList(AlbumFragment.this.photos));
                AlbumFragment.this.startActivity(intent);
            }
        });
        this.itemGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Starts selection mode by marking the pressed item. Returning true consumes the long
            // press, so no click follows it.
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                AlbumFragment.this.selectionMode = true;
                AlbumFragment.this.selectedPhotos.clear();
                AlbumFragment.this.photos.get(i).setSelected(true);
                AlbumFragment.this.gridAdapter.notifyDataSetChanged();
                AlbumFragment.this.selectedPhotos = AlbumFragment.this.gridAdapter.getSelectedItems();
                AlbumFragment.this.listener.onAlbumPhotosSelected(AlbumFragment.this.selectedPhotos);
                return true;
            }
        });
        this.albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Clears MainActivity.atRoot, remembers the position for backToAlbums, hides the album
            // grid and notifies the host before loading the album's media.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.atRoot = false;
                AlbumFragment.this.albumIndex = position;
                AlbumFragment.this.albumLayout.setVisibility(View.GONE);
                AlbumFragment.this.listener.onAlbumClicked(AlbumFragment.this.albums.get(position));
                AlbumFragment.this.currentAlbum = AlbumFragment.this.albums.get(position);
                AlbumFragment.this.loadAlbumPhotos(AlbumFragment.this.albums.get(position));
                AlbumFragment.this.showingAlbums = false;
            }
        });
    }

    /**
     * Leaves selection mode. Items are unmarked only when an album has been opened, because before
     * that gridAdapter is null. The host is not notified here.
     */
    public void clearSelection() {
        this.selectionMode = false;
        if (this.gridAdapter != null) {
            ArrayList<MediaItem> photos = this.gridAdapter.getSelectedItems();
            for (int i = 0; i < photos.size(); i++) {
                photos.get(i).setSelected(false);
            }
            this.gridAdapter.notifyDataSetChanged();
        }
    }

    public int getPhotoCount() {
        return this.photos.size();
    }

    /**
     * Removes marked items in place, stepping i back after each removal to re-check the item
     * shifted into that slot. Example: with [A marked, B marked, C], i=0 removes A, goes to -1 and
     * back to 0, removes B, then C stays and the loop ends at i=1.
     */
    public void removeSelectedPhotos() {
        int i = 0;
        while (i < this.photos.size()) {
            if (this.photos.get(i).isSelected()) {
                this.photos.remove(i);
                i--;
            }
            i++;
        }
        this.gridAdapter.notifyDataSetChanged();
        clearSelection();
    }

    /**
     * Scrolls to the remembered album, then reloads the albums. The loadAlbums callbacks show the
     * album layout again and hide the item layout.
     */
    public void backToAlbums() {
        this.albumGrid.setSelection(this.albumIndex);
        this.showingAlbums = true;
        loadAlbums();
    }

    /**
     * Reloads only while the album grid is shown, and only if no album adapter exists yet or the
     * host reports page 1 as current. The host must be a MainActivity for this cast.
     */
    public void refresh() {
        if ((this.albumAdapter == null || ((MainActivity) getActivity()).getCurrentPage() == 1) && this.showingAlbums) {
            this.albums.clear();
            loadAlbums();
        }
    }

    /**
     * For callers that changed item flags directly: redraws the grid, then reports the items the
     * adapter now counts as selected.
     */
    public void updateSelection() {
        this.selectedPhotos.clear();
        this.gridAdapter.notifyDataSetChanged();
        this.selectedPhotos.addAll(this.gridAdapter.getSelectedItems());
        this.listener.onAlbumPhotosSelected(this.selectedPhotos);
    }

    /**
     * Returns the live list, so changes made by the caller affect the grid after
     * notifyDataChanged.
     */
    public ArrayList<MediaItem> getPhotos() {
        return this.photos;
    }

    public void notifyDataChanged() {
        this.gridAdapter.notifyDataSetChanged();
    }
}
