/*
 * Runs the gallery's main screen: a two-page pager holding a photo grid and an album view, with a
 * set of top bars swapped to match the current page and selection state. The fragments report
 * selections back through callbacks. The activity copies them into its own lists and applies the
 * bar buttons to those lists. Delete goes through a confirmation dialog. Share builds content URIs
 * in the background. Move and add copy files into a folder picked from a dialog that merges two
 * album loaders with empty folders under public Pictures. Both file tasks reload both fragments
 * one second after they finish, and onBackPressed unwinds the selection and album states in a
 * fixed order.
 */
package torlevio.gallery.oppogallery.igallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallery.oppogallery.igallery.R;
import com.google.firebase.driver.Phoenix;
import com.google.firebase.driver.RateDialog;

import torlevio.gallery.oppogallery.igallery.adapter.AlbumWithNewAdapter;
import torlevio.gallery.oppogallery.igallery.adapter.FragmentTabAdapter;
import torlevio.gallery.oppogallery.igallery.fragment.AlbumFragment;
import torlevio.gallery.oppogallery.igallery.fragment.PhotoFragment;
import torlevio.gallery.oppogallery.igallery.model.Album;
import torlevio.gallery.oppogallery.igallery.model.Logger;
import torlevio.gallery.oppogallery.igallery.model.MediaItem;
import torlevio.gallery.oppogallery.igallery.model.MediaStoreHelper;
import torlevio.gallery.oppogallery.igallery.task.AlbumCursorLoader;
import torlevio.gallery.oppogallery.igallery.task.AlbumLoader;
import torlevio.gallery.oppogallery.igallery.task.UriLoaderTask;
import torlevio.gallery.oppogallery.igallery.util.AlbumComparator;
import torlevio.gallery.oppogallery.igallery.view.ProgressLoading;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Acts as the click listener for every bar icon, and receives album-open and album-selection
 * events from AlbumFragment and selection events from PhotoFragment.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
        AlbumFragment.Callback, PhotoFragment.PhotoListener {

    private ViewPager viewPager;
    private ImageView photoTabIcon, albumTabIcon;

    /**
     * The five bars (photoBar, selectPhotoBar, albumBar, albumItemBar, selectAlbumBar) are shown
     * and hidden as a group by each handler, so that one bar fits the current page and mode; a
     * handler that changes one usually sets its neighbours too.
     */
    private RelativeLayout photoBar;
    private RelativeLayout albumBar;
    private RelativeLayout albumItemBar;
    private TextView itemAlbumTitle;

    private ImageView backIcon;
    private RelativeLayout selectPhotoBar;
    private TextView selectedCountText;
    private ImageView deleteIcon;
    private ImageView shareIcon;
    private ImageView selectedIcon;
    private ImageView moreIcon;
    private ImageView selectPhotoIcon;
    private ImageView cameraPhotoIcon;

    private RelativeLayout selectAlbumBar;
    private TextView selectedAlbumText;
    private ImageView deleteAlbumIcon;
    private ImageView shareAlbumIcon;
    private ImageView selectedAlbumIcon;
    private ImageView moreAlbumIcon;

    /**
     * Index 0 holds the PhotoFragment and index 1 the AlbumFragment, matching the pager's page
     * numbers; every cast in this class depends on that order.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Performs the move, add-to-album and delete-with-rescan file operations used by the tasks and
     * dialogs below.
     */
    private MediaStoreHelper fileManager;

    /**
     * True while the album page shows one album's contents; onPageSelected reads it to choose
     * albumItemBar over albumBar when page 1 comes back into view.
     */
    private boolean inAlbumItem = false;

    /**
     * onSelectionChanged can replace this reference with the list the fragment passed in, so after
     * that it is the caller's list object, not a private copy.
     */
    private ArrayList<MediaItem> selectedPhotos = new ArrayList<>();
    private ArrayList<MediaItem> selectedAlbumItems = new ArrayList<>();
    private int currentPage = 0;

    /**
     * Static, so one value is shared by every instance of this activity; onBackPressed treats true
     * as the signal to leave the screen rather than step back out of an album.
     */
    public static boolean atRoot = true;
    /**
     * onBackPressed checks photoSelectMode first, then albumSelectMode, so each press clears one
     * selection before any navigation happens.
     */
    private boolean photoSelectMode = false;
    private boolean albumSelectMode = false;
    /**
     * Chosen by the popup menu and read later by createAlbum and the folder list click: true moves
     * the files, false adds them to the album.
     */
    private boolean moveMode = false;

    /**
     * Each flag is set by one of the two loaders in loadAlbums; the callback that finds both set
     * appends the empty Pictures folders and resets only its own flag.
     */
    private boolean albumsLoaded = false;
    private boolean videoAlbumsLoaded = false;

    private ProgressLoading progressLoading;
    /**
     * Re-bound to the views of each new chooser dialog before loadAlbums runs, because the loader
     * callbacks set the adapter on whichever list is current.
     */
    ListView albumList;
    AlbumWithNewAdapter albumAdapter;
    /**
     * Positions in this list match the rows of the chooser dialog, so the click handler indexes it
     * directly with the row position.
     */
    ArrayList<Album> albums = new ArrayList<>();
    /**
     * Full file paths filled by the two more buttons just before the popup opens; the move and add
     * methods copy them into an array when they start.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Both menu entries open the same folder chooser; the only difference between them is the
     * moveMode value the chooser and createAlbum read afterwards.
     */
    private void showPopup(ImageView more) {
        PopupMenu popup = new PopupMenu(this, more);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu_photo, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.tv_moveto: {
                        moveMode = true;
                        showChooseFolderDialog();
                    }
                    break;
                    case R.id.tv_addalbum: {
                        moveMode = false;
                        showChooseFolderDialog();
                    }
                    break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Builds the folder as a direct child of public Pictures, so the name "Trip" becomes the
     * Pictures path plus "/Trip". If that folder already exists, only the failure toast is shown
     * and no files are touched.
     */
    private void createAlbum(String albumName) {
        String pathPictures = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        final File folder = new File(pathPictures + "/" + albumName);

        if (!folder.exists()) {
            folder.mkdirs();
            if (moveMode) {
                movePhotosTo(folder.getPath());
                // The toast is shown as soon as the task is started, before any file has been
                // moved.
                Toast.makeText(MainActivity.this, "Move success", Toast.LENGTH_SHORT).show();
            } else {
                addPhotosToAlbum(folder.getPath());
            }
        } else {
            Toast.makeText(MainActivity.this, "Create fail.Album exists", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Moves every path in selectedPaths into pathAlbum on a background thread, then resets both
     * selection modes and reloads both pages.
     */
    private void movePhotosTo(final String pathAlbum) {
        AsyncTask<String, String, Boolean> move = new AsyncTask<String, String, Boolean>() {
            private Boolean moveFiles(String... files) {
                String name, path;
                for (int i = 0; i < files.length; i++) {
                    // For "/storage/DCIM/Cam/a.jpg", name becomes "/a.jpg" (the slash is kept) and
                    // path becomes "/storage/DCIM/Cam"; both go to moveFile with the target
                    // folder.
                    name = files[i].substring(files[i].lastIndexOf("/"), files[i].length());
                    path = files[i].substring(0, files[i].lastIndexOf("/"));
                    fileManager.moveFile(MainActivity.this, path, name, pathAlbum);
                }
                // The result is always true, so the delayed reload in onFinished is always
                // scheduled.
                return true;
            }

            // Not an AsyncTask hook; onPostExecute calls it on the main thread, and its super call
            // resolves to AsyncTask's own onPostExecute.
            protected void onFinished(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    // The Handler is created on the main thread here, so the runnable also runs
                    // there, 1000 ms later. It clears both select flags, reloads the photo grid
                    // and its selection, and calls AlbumFragment.onResume directly to refresh the
                    // album page.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            photoSelectMode = false;
                            albumSelectMode = false;
                            ((PhotoFragment) fragments.get(0)).reloadPhotosAndSelection();
                            ((AlbumFragment) fragments.get(1)).onResume();
                        }
                    }, 1000);
                }
            }

            @Override
            protected Boolean doInBackground(String... files) {
                return moveFiles(files);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onFinished(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the background work starts. The paths were
                // already copied into the array, so leaving photo selection mode here does not
                // change which files get moved.
                Toast.makeText(MainActivity.this, "Waiting, loading file.", Toast.LENGTH_SHORT).show();
                ((PhotoFragment) fragments.get(0)).exitSelectionMode();
            }
        };
        // Snapshots selectedPaths at call time; later clears or refills of the list do not reach
        // the running task.
        String[] paths = new String[selectedPaths.size()];
        for (int i = 0; i < selectedPaths.size(); i++) {
            paths[i] = selectedPaths.get(i);
        }
        move.execute(paths);
    }

    /**
     * With an empty list nothing happens. Otherwise UriLoaderTask turns the items into URIs off
     * the main thread, and its callback sends them all in one ACTION_SEND_MULTIPLE intent.
     */
    private void sharePhotos(ArrayList<MediaItem> selectedPhotos) {
        if (selectedPhotos.size() > 0) {
            Logger.logCode(selectedPhotos.size());
            UriLoaderTask uriLoader = new UriLoaderTask(this, selectedPhotos, new UriLoaderTask.UriCallback() {
                @Override
                public void onUrisReady(ArrayList<Uri> uris) {
                    Logger.logMessage(uris.get(0).toString());
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    // Every item is sent as image/jpeg, whatever its actual file type.
                    shareIntent.setType("image/jpeg");

                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    startActivity(shareIntent);
                    // Both selection lists are emptied after the share intent starts, so it does
                    // not matter which of the two lists was passed in as the argument.
                    selectedAlbumItems.clear();
                    MainActivity.this.selectedPhotos.clear();
                }
            });
            uriLoader.execute();

        }
    }

    /**
     * Same task shape as movePhotosTo, but each full path goes unchanged to addFileToAlbum, and
     * the success toast is shown only after the delayed reload.
     */
    private void addPhotosToAlbum(final String albumPath) {
        AsyncTask<String, String, Boolean> move = new AsyncTask<String, String, Boolean>() {
            private Boolean moveFiles(String... files) {
                for (int i = 0; i < files.length; i++) {
                    // Unlike the move task, the path is not split here; the helper receives the
                    // whole file path and the target album folder.
                    fileManager.addFileToAlbum(MainActivity.this, files[i], albumPath);
                }
                return true;
            }

            protected void onFinished(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            photoSelectMode = false;
                            albumSelectMode = false;
                            ((PhotoFragment) fragments.get(0)).reloadPhotosAndSelection();
                            ((AlbumFragment) fragments.get(1)).onResume();
                            // Shown inside the delayed runnable, so it appears about a second
                            // after the background work has finished.
                            Toast.makeText(MainActivity.this, "Add album success", Toast.LENGTH_SHORT).show();
                        }
                    }, 1000);
                }
            }

            @Override
            protected Boolean doInBackground(String... files) {
                return moveFiles(files);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onFinished(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Toast.makeText(MainActivity.this, "Waiting, loading file.", Toast.LENGTH_SHORT).show();
                ((PhotoFragment) fragments.get(0)).exitSelectionMode();
            }
        };
        String[] paths = new String[selectedPaths.size()];
        for (int i = 0; i < selectedPaths.size(); i++) {
            paths[i] = selectedPaths.get(i);
        }
        move.execute(paths);
    }

    /**
     * Starts two loaders at once, each appending its results to the shared albums list; the
     * chooser shows whatever has arrived, rebuilt on each callback.
     */
    private void loadAlbums() {
        albums.clear();
        // A placeholder entry with no path and the current date; the click handler opens the
        // create-folder dialog for row 0.
        Album newAlbum = new Album();
        newAlbum.setName("New Album");
        Date date = new Date(System.currentTimeMillis());
        newAlbum.setDate(date.toString());
        newAlbum.setSelected(false);
        albums.add(newAlbum);
        new AlbumLoader(this, progressLoading, new AlbumLoader.AlbumLoaderCallback() {
            @Override
            public void onAlbumsLoaded(ArrayList<Album> loaded) {
                albums.addAll(loaded);
                ArrayList<Album> temp = new ArrayList<>();
                // Copies the list in reverse and then sorts it, so the final order is set by
                // AlbumComparator, not by the order of arrival.
                for (int i = albums.size() - 1; i >= 0; i--) {
                    temp.add(albums.get(i));
                }
                albums.clear();
                albums.addAll(temp);
                Collections.sort(albums, new AlbumComparator());
                albumsLoaded = true;
                if (albumsLoaded && videoAlbumsLoaded) {
                    // Newly made folders
                    albumsLoaded = false;
                    // Lists public Pictures and adds each subfolder with zero entries as an album
                    // with count 0 and no path. Plain files return null from listFiles and are
                    // skipped, and a null listing of Pictures itself adds nothing.
                    String path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).toString();
                    File directory = new File(path);
                    File[] files = directory.listFiles();

                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            File[] contents = files[i].listFiles();
                            if (contents != null && contents.length == 0) {
                                Album a = new Album();
                                a.setName(files[i].getName());
                                a.setSelected(false);
                                a.setCount(0);
                                Date date = new Date(files[i].lastModified());
                                a.setDate(date.toString());
                                albums.add(a);
                            }
                        }
                    }
                }
                // Creates a new adapter on every callback, so the list first shows one loader's
                // albums and then the merged set.
                albumAdapter = new AlbumWithNewAdapter(MainActivity.this, R.layout.item_album_list, albums);
                albumList.setAdapter(albumAdapter);
            }
        }).execute();
        // Second loader with the same append, reverse, sort and empty-folder steps. Whichever of
        // the two callbacks runs second does the folder scan.
        new AlbumCursorLoader(this, progressLoading, new AlbumCursorLoader.AlbumCursorLoaderCallback() {
            @Override
            public void onAlbumsLoaded(ArrayList<Album> loaded) {
                albums.addAll(loaded);
                ArrayList<Album> temp = new ArrayList<>();
                for (int i = albums.size() - 1; i >= 0; i--) {
                    temp.add(albums.get(i));
                }
                albums.clear();
                albums.addAll(temp);
                Collections.sort(albums, new AlbumComparator());
                videoAlbumsLoaded = true;
                if (albumsLoaded && videoAlbumsLoaded) {
                    // Newly made folders
                    videoAlbumsLoaded = false;
                    String path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).toString();
                    File directory = new File(path);
                    File[] files = directory.listFiles();

                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            File[] contents = files[i].listFiles();
                            if (contents != null && contents.length == 0) {
                                Album a = new Album();
                                a.setName(files[i].getName());
                                a.setSelected(false);
                                a.setCount(0);
                                Date date = new Date(files[i].lastModified());
                                a.setDate(date.toString());
                                albums.add(a);
                            }
                        }
                    }
                }
                if (albums != null) {
                    albumAdapter = new AlbumWithNewAdapter(MainActivity.this, R.layout.item_album_list, albums);
                    albumList.setAdapter(albumAdapter);
                }
            }
        }).execute();

    }

    /**
     * Non-cancelable dialog listing albums as targets for the pending move or add. It leaves only
     * through Cancel or a row click.
     */
    private void showChooseFolderDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_choose_folder);

        // These must be bound before loadAlbums, because the loader callbacks write the adapter
        // into albumList and the loaders receive progressLoading.
        albumList = (ListView) dialog.findViewById(R.id.lv_album);
        progressLoading = (ProgressLoading) dialog.findViewById(R.id.pr_loading);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        loadAlbums();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 opens the create dialog, and createAlbum then uses the moveMode already
                // set by the popup to move or add into the new folder.
                if (i == 0) {
                    dialog.dismiss();
                    showCreateFolderDialog();
                } else {
                    if (moveMode) {
                        dialog.dismiss();
                        String albumPath;
                        // A null path (empty folders and the placeholder) is rebuilt as Pictures
                        // plus "/" plus the name. Otherwise everything before the last slash is
                        // kept, so "/sdcard/DCIM/Trip/a.jpg" gives "/sdcard/DCIM/Trip".
                        if (albums.get(i).getPath() == null) {
                            albumPath = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).toString() + "/" + albums.get(i).getName();
                        } else {
                            albumPath = albums.get(i).getPath().substring(0, albums.get(i).getPath().lastIndexOf("/"));
                        }
                        movePhotosTo(albumPath);
                        // As in createAlbum, this toast appears when the task starts, not when it
                        // ends.
                        Toast.makeText(MainActivity.this, "Move success", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        String albumPath;
                        if (albums.get(i).getPath() == null) {
                            albumPath = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).toString() + "/" + albums.get(i).getName();
                        } else {
                            albumPath = albums.get(i).getPath().substring(0, albums.get(i).getPath().lastIndexOf("/"));
                        }
                        Logger.logMessage(albumPath);
                        addPhotosToAlbum(albumPath);
                    }
                }

            }
        });
        dialog.show();
    }

    /**
     * Also opened from the add-album button, which first empties selectedPaths; the task then
     * handles no files but still reloads both pages.
     */
    private void showCreateFolderDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_create_folder);

        final EditText folderNameText = (EditText) dialog.findViewById(R.id.ed_create);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvDone = (TextView) dialog.findViewById(R.id.tv_done);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is used as typed, as a single path segment under Pictures; createAlbum
                // decides whether it can be made.
                String albumName = folderNameText.getText().toString();
                createAlbum(albumName);
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Registers the two fragments as pages in index order and starts on page 0; the page listener
     * swaps bars and drops the selection of the page being left.
     */
    private void setupViewPager() {
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(fragments.get(0), "Photos");
        adapter.addFragment(fragments.get(1), "Album");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The only place currentPage changes; before any page change it keeps its initial
                // 0.
                currentPage = position;
                if (position == 1) {
                    photoBar.setVisibility(View.GONE);
                    selectPhotoBar.setVisibility(View.GONE);
                    // Inside an album, the item bar returns instead of the album list bar.
                    if (inAlbumItem) {
                        albumItemBar.setVisibility(View.VISIBLE);
                        albumBar.setVisibility(View.GONE);

                    } else {
                        albumItemBar.setVisibility(View.GONE);
                        albumBar.setVisibility(View.VISIBLE);
                    }
                    // Leaving the photo page drops the photo selection in both the activity and
                    // the fragment, so a later return starts with nothing selected.
                    selectedPhotos.clear();
                    ((PhotoFragment) fragments.get(0)).clearSelection();
                    photoTabIcon.setImageResource(R.drawable.ic_image);
                    albumTabIcon.setImageResource(R.drawable.ic_album_check);
                } else {
                    photoBar.setVisibility(View.VISIBLE);
                    selectPhotoBar.setVisibility(View.GONE);
                    albumBar.setVisibility(View.GONE);
                    albumItemBar.setVisibility(View.GONE);
                    photoTabIcon.setImageResource(R.drawable.ic_image_check);
                    albumTabIcon.setImageResource(R.drawable.ic_album);
                    // Returning to photos drops the album selection and hides its bar in the same
                    // way.
                    selectedAlbumItems.clear();
                    selectAlbumBar.setVisibility(View.GONE);
                    ((AlbumFragment) fragments.get(1)).clearSelection();
                }
            }
        });
    }

    /**
     * Must run before setupViewPager, which reads both entries; the add order defines the page
     * indexes.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(PhotoFragment.newInstance());
        fragments.add(AlbumFragment.newInstance());
    }

    /**
     * Every icon found here is routed to this activity's onClick, which tells them apart by view
     * id.
     */
    private void initViews() {
        photoBar = (RelativeLayout) findViewById(R.id.rl_bar_photo);
        albumBar = (RelativeLayout) findViewById(R.id.rl_bar_album);
        selectPhotoBar = (RelativeLayout) findViewById(R.id.rl_select_bar_photo);
        viewPager = (ViewPager) findViewById(R.id.view_pager);


        selectedCountText = (TextView) findViewById(R.id.tv_selected_photo);

        deleteIcon = (ImageView) findViewById(R.id.img_delete);
        shareIcon = (ImageView) findViewById(R.id.img_share);
        selectedIcon = (ImageView) findViewById(R.id.img_selected);
        moreIcon = (ImageView) findViewById(R.id.img_more);

        deleteIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        selectedIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);

        selectPhotoIcon = (ImageView) findViewById(R.id.img_select_photo);
        cameraPhotoIcon = (ImageView) findViewById(R.id.img_camera_photo);

        selectPhotoIcon.setOnClickListener(this);
        cameraPhotoIcon.setOnClickListener(this);

        albumBar = (RelativeLayout) findViewById(R.id.rl_bar_album);
        albumItemBar = (RelativeLayout) findViewById(R.id.rl_bar_item_album);
        backIcon = (ImageView) findViewById(R.id.img_back);
        itemAlbumTitle = (TextView) findViewById(R.id.tv_title_item_album);
        backIcon.setOnClickListener(this);

        photoTabIcon = (ImageView) findViewById(R.id.img_bar_photo);
        albumTabIcon = (ImageView) findViewById(R.id.img_bar_album);
        photoTabIcon.setOnClickListener(this);
        albumTabIcon.setOnClickListener(this);

        selectAlbumBar = (RelativeLayout) findViewById(R.id.rl_select_bar_album);
        deleteAlbumIcon = (ImageView) findViewById(R.id.img_delete_item_album);
        shareAlbumIcon = (ImageView) findViewById(R.id.img_share_item_album);
        selectedAlbumIcon = (ImageView) findViewById(R.id.img_selected_item_album);
        moreAlbumIcon = (ImageView) findViewById(R.id.img_more_item_album);
        selectedAlbumText = (TextView) findViewById(R.id.tv_selected_item_album);

        deleteAlbumIcon.setOnClickListener(this);
        shareAlbumIcon.setOnClickListener(this);
        selectedAlbumIcon.setOnClickListener(this);
        moreAlbumIcon.setOnClickListener(this);
    }

    /**
     * On YES, each selected file is deleted and rescanned, the bars return to normal, and the
     * fragment removes its own selected items. No keeps everything.
     */
    private void confirmDeletePhotos() {
        AlertDialog.Builder confirm = new AlertDialog.Builder(MainActivity.this);
        confirm.setMessage("Do you want delete this photo?");
        confirm.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        confirm.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                photoSelectMode = false;
                for (MediaItem item : selectedPhotos) {
                    deletePhoto(item.getPath());
                }
                selectPhotoBar.setVisibility(View.GONE);
                photoBar.setVisibility(View.VISIBLE);
                // The activity list is cleared before the fragment call; deleteSelectedPhotos
                // works from the fragment's own selection.
                selectedPhotos.clear();
                ((PhotoFragment) fragments.get(0)).deleteSelectedPhotos();
                dialog.dismiss();
            }
        });
        confirm.show();
    }

    /**
     * Same flow for the album page, using selectedAlbumItems and then restoring the album item
     * bar.
     */
    private void confirmDeleteAlbums() {
        AlertDialog.Builder confirm = new AlertDialog.Builder(MainActivity.this);
        confirm.setMessage("Do you want delete this photo?");
        confirm.setNegativeButton("No", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        confirm.setPositiveButton("YES", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Each item is deleted through deletePhoto before removeSelectedPhotos
                        // updates the album grid.
                        albumSelectMode = false;
                        for (MediaItem item : selectedAlbumItems) {
                            deletePhoto(item.getPath());
                        }
                        selectedAlbumItems.clear();
                        selectAlbumBar.setVisibility(View.GONE);
                        albumItemBar.setVisibility(View.VISIBLE);
                        ((AlbumFragment) fragments.get(1)).removeSelectedPhotos();
                        dialog.dismiss();
                    }
                });
        confirm.show();
    }

    /**
     * Acts as select all or none. With 3 of 10 photos selected, 3 < 10, so all 10 are marked and
     * the text shows 10. With 10 of 10 selected, everything is cleared. With no photos at all, 0 <
     * 0 is false, so it clears.
     */
    private void toggleSelectMode() {
        if (selectedPhotos.size() < ((PhotoFragment) fragments.get(0)).getPhotoCount()) {
            selectPhotoBar.setVisibility(View.VISIBLE);
            photoBar.setVisibility(View.GONE);
            selectedCountText.setText(((PhotoFragment) fragments.get(0)).getPhotoCount() + " " + getString(R.string.strSelect));
            for (MediaItem item : ((PhotoFragment) fragments.get(0)).getPhotos()) {
                if (!item.isSelected()) {
                    item.setSelected(true);
                }
            }
            selectedPhotos.clear();
            // The activity list now holds the same item objects as the fragment, each already
            // flagged selected before notifyAdapter redraws.
            selectedPhotos.addAll(((PhotoFragment) fragments.get(0)).getPhotos());
            ((PhotoFragment) fragments.get(0)).notifyAdapter();
        } else {
            photoSelectMode = false;
            selectPhotoBar.setVisibility(View.GONE);
            photoBar.setVisibility(View.VISIBLE);
            ((PhotoFragment) fragments.get(0)).clearSelection();
            selectedPhotos.clear();
        }
    }

    /**
     * Called when an album is opened: records the inside-album state and shows the item bar titled
     * with the album's name.
     */
    @Override
    public void onAlbumClicked(Album album) {
        inAlbumItem = true;
        albumItemBar.setVisibility(View.VISIBLE);
        albumBar.setVisibility(View.GONE);
        photoBar.setVisibility(View.GONE);
        selectPhotoBar.setVisibility(View.GONE);
        itemAlbumTitle.setText(album.getName());
    }

    /**
     * Deletes one file through the helper, which also rescans it. Both confirmation dialogs call
     * this once per selected item.
     */
    public void deletePhoto(String path) {
        fileManager.deleteFileAndScan(MainActivity.this, new File(path));
    }

    //Photo Album Listener

    @Override
    public void onAlbumPhotosSelected(ArrayList<MediaItem> selectedPhotos) {
        // The parameter shadows the field of the same name. With zero items the flag is set here
        // and then reset in the else branch.
        albumSelectMode = true;
        selectedAlbumText.setText(selectedPhotos.size() + " " + getString(R.string.strSelect));
        selectedAlbumItems.clear();
        selectedAlbumItems.addAll(selectedPhotos);
        if (selectedAlbumItems.size() > 0) {
            selectAlbumBar.setVisibility(View.VISIBLE);
            albumItemBar.setVisibility(View.GONE);
        } else {
            albumSelectMode = false;
            selectedAlbumItems.clear();
            selectAlbumBar.setVisibility(View.GONE);
            albumItemBar.setVisibility(View.VISIBLE);
        }
        // This page check runs last: the item bar is shown on page 1 with nothing selected and
        // hidden otherwise.
        if (viewPager.getCurrentItem() == 1 && selectedAlbumItems.size() == 0) {
            albumItemBar.setVisibility(View.VISIBLE);
        } else {
            albumItemBar.setVisibility(View.GONE);
        }
    }

    //Photo Fragment Listener
    @Override
    public void onPhotosChanged() {

    }

    @Override
    public void onSelectionChanged(ArrayList<MediaItem> mediaItems) {

        // A null list is ignored, leaving bars and selection as they were.
        if (mediaItems == null) {
            return;
        }
        if (mediaItems.size() > 0) {
            selectedPhotos.clear();
            // After the old list is cleared, the field points at the caller's list. Later clears
            // in this class therefore also empty that list.
            selectedPhotos = mediaItems;
            // Bars switch only on the first nonzero selection; later calls just update the count
            // text.
            if (selectPhotoBar.getVisibility() == View.GONE) {
                photoSelectMode = true;
                selectPhotoBar.setVisibility(View.VISIBLE);
                photoBar.setVisibility(View.GONE);
            }
            selectedCountText.setText(mediaItems.size() + " " + getString(R.string.strSelect));
        } else {
            if (selectPhotoBar.getVisibility() == View.VISIBLE) {
                photoSelectMode = false;
                selectPhotoBar.setVisibility(View.GONE);
                photoBar.setVisibility(View.VISIBLE);
            }
            // With nothing selected, the bar follows the current page: album item bar on page 1,
            // photo bar otherwise.
            if (viewPager.getCurrentItem() == 1) {
                photoBar.setVisibility(View.GONE);
                albumItemBar.setVisibility(View.VISIBLE);
            } else {
                photoBar.setVisibility(View.VISIBLE);
                albumItemBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from onCreate after the layout is set, because the button is looked up in the
     * activity's view tree.
     */
    void bindAddAlbumButton() {
        View button = findViewById(R.id.img_add_albumn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new album from this button takes no photos, whatever a more menu left.
                selectedPaths.clear();
                // Forces the add path, so createAlbum makes the folder and runs the add task with
                // no paths.
                moveMode = false;
                showCreateFolderDialog();
            }
        });
    }

    /**
     * Returns the last page reported by onPageSelected, or 0 if no page change has happened yet.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onBackPressed() {
        // Handles one level per press: photo selection, then album selection, then leaving the
        // screen at root, and otherwise stepping from album contents back to the album list.
        if (photoSelectMode) {
            photoSelectMode = false;
            selectedPhotos.clear();
            selectPhotoBar.setVisibility(View.GONE);
            photoBar.setVisibility(View.VISIBLE);
            ((PhotoFragment) fragments.get(0)).clearSelection();
        } else if (albumSelectMode) {
            albumSelectMode = false;
            selectedAlbumItems.clear();
            selectAlbumBar.setVisibility(View.GONE);
            albumItemBar.setVisibility(View.VISIBLE);
            ((AlbumFragment) fragments.get(1)).clearSelection();
        } else if (atRoot) {
            // When showRate() returns false, the default back handling runs; when it returns true,
            // the press ends here.
            RateDialog rateDialog = RateDialog.build(this);
            if (!rateDialog.showRate()) {
                super.onBackPressed();
            }
        } else {
            // Same reset as the back icon in onClick: leaves the album contents and shows the
            // album list bar.
            atRoot = true;
            inAlbumItem = false;
            albumItemBar.setVisibility(View.GONE);
            albumBar.setVisibility(View.VISIBLE);
            photoBar.setVisibility(View.GONE);
            selectPhotoBar.setVisibility(View.GONE);
            ((AlbumFragment) fragments.get(1)).backToAlbums();
        }
    }

    @Override
    public void onClick(View view) {
        // One switch handles every bar icon registered in initViews, keyed by view id.
        switch (view.getId()) {
            case R.id.img_back:
                {
                    atRoot = true;
                    inAlbumItem = false;
                    albumItemBar.setVisibility(View.GONE);
                    albumBar.setVisibility(View.VISIBLE);
                    photoBar.setVisibility(View.GONE);
                    selectPhotoBar.setVisibility(View.GONE);
                    ((AlbumFragment) fragments.get(1)).backToAlbums();
                }

                break;
            case R.id.img_delete:
                // Delete and share on the photo bar require at least one selected photo; otherwise
                // a toast is shown.
                if (selectedPhotos.size() > 0) {
                    confirmDeletePhotos();
                } else {
                    Toast.makeText(this, "No Photo Select", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_share:
                if (selectedPhotos.size() > 0) {
                    // The share runs asynchronously, so the bar and fragment selection reset right
                    // away while the activity lists are cleared later in the share callback.
                    sharePhotos(selectedPhotos);
                    selectPhotoBar.setVisibility(View.GONE);
                    photoBar.setVisibility(View.VISIBLE);
                    ((PhotoFragment) fragments.get(0)).clearSelection();
                } else {
                    Toast.makeText(this, "No Photo Select", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_selected:
                toggleSelectMode();

                break;
            case R.id.img_more:
                // Refilled from the fragment's current selection each time, so the popup's move or
                // add acts on exactly what is selected now.
                selectedPaths.clear();
                for (MediaItem m : ((PhotoFragment) fragments.get(0)).getSelectedPhotos()) {
                    selectedPaths.add(m.getPath());
                }
                showPopup(moreIcon);
                break;
            case R.id.img_camera_photo:
                // Resolves the default activity for image capture and launches that component as a
                // main launcher entry with request code 1, not the capture intent itself. If
                // nothing resolves, the null access is caught and only its stack trace is printed.
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {

                    ResolveInfo resInfo = getPackageManager().resolveActivity(captureIntent, 0);

                    Intent launchIntent = new Intent();
                    ComponentName cn = new ComponentName(
                            resInfo.activityInfo.packageName,
                            resInfo.activityInfo.name);
                    launchIntent.setComponent(cn);
                    launchIntent.setAction(Intent.ACTION_MAIN);
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivityForResult(launchIntent, 1);
                } catch (Exception ce) {
                    ce.printStackTrace();
                }

                break;
            case R.id.img_select_photo:
                // Shows the selection bar at once. The count text uses whatever selectedPhotos
                // holds at this moment.
                photoSelectMode = true;
                ((PhotoFragment) fragments.get(0)).enterSelectionMode();
                selectPhotoBar.setVisibility(View.VISIBLE);
                photoBar.setVisibility(View.GONE);
                selectedCountText.setText(selectedPhotos.size() + " " + getString(R.string.strSelect));
                break;
            case R.id.img_bar_photo:
                photoTabIcon.setImageResource(R.drawable.ic_image_check);
                albumTabIcon.setImageResource(R.drawable.ic_album);
                viewPager.setCurrentItem(0);
                break;
            case R.id.img_bar_album:
                photoTabIcon.setImageResource(R.drawable.ic_image);
                albumTabIcon.setImageResource(R.drawable.ic_album_check);
                viewPager.setCurrentItem(1);
                break;
            case R.id.img_delete_item_album:
                confirmDeleteAlbums();
                break;
            // No size check here; sharePhotos itself does nothing for an empty list, while the bar
            // still resets.
            case R.id.img_share_item_album:
                sharePhotos(selectedAlbumItems);
                selectAlbumBar.setVisibility(View.GONE);
                albumItemBar.setVisibility(View.VISIBLE);
                ((AlbumFragment) fragments.get(1)).clearSelection();
                break;
            case R.id.img_selected_item_album:
                // Same all-or-none toggle as toggleSelectMode, applied to the open album's photos
                // and selectedAlbumItems.
                if (selectedAlbumItems.size() < ((AlbumFragment) fragments.get(1)).getPhotoCount()) {
                    albumSelectMode = true;
                    selectAlbumBar.setVisibility(View.VISIBLE);
                    albumItemBar.setVisibility(View.GONE);
                    selectedAlbumText.setText(((AlbumFragment) fragments.get(1)).getPhotoCount() + " " + getString(R.string.strSelect));
                    for (MediaItem item : ((AlbumFragment) fragments.get(1)).getPhotos()) {
                        if (!item.isSelected()) {
                            item.setSelected(true);
                        }
                    }
                    selectedAlbumItems.clear();
                    selectedAlbumItems.addAll(((AlbumFragment) fragments.get(1)).getPhotos());
                    ((AlbumFragment) fragments.get(1)).notifyDataChanged();
                } else {
                    albumSelectMode = false;
                    selectedAlbumItems.clear();
                    selectAlbumBar.setVisibility(View.GONE);
                    albumItemBar.setVisibility(View.VISIBLE);
                    ((AlbumFragment) fragments.get(1)).clearSelection();
                }
                break;
            case R.id.img_more_item_album:
                // Collects the album page's selected paths before the shared popup opens, so move
                // and add work the same from either page.
                selectedPaths.clear();
                for (MediaItem m : ((AlbumFragment) fragments.get(1)).getSelectedPhotos()) {
                    selectedPaths.add(m.getPath());
                }
                showPopup(moreAlbumIcon);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before the pager is set up, and the fragments must exist
        // before setupViewPager reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setStatusBarColor exists only from Lollipop on, and it takes effect only with the
        // system-bar-backgrounds flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#121314"));
        }
        fileManager = new MediaStoreHelper();
        initViews();
        initFragments();
        setupViewPager();
        bindAddAlbumButton();
        Phoenix.Init(this);

    }

    @Override
    protected void onResume() {
        // Adds nothing to the default behaviour; after file tasks, the album page is refreshed by
        // calling AlbumFragment.onResume directly.
        super.onResume();
    }
}
