/*
 * Drives selection on the Photos grid and in an open album, and the file operations it leads to.
 * Each test writes its own JPEGs, builds MainActivity with start and picks cells by file path
 * through position, cell, longPress and tap. Results are read from the selection bar text, the
 * visible selection marks, the files on disk, the media-scanner broadcasts and the reloaded page
 * lists. RecordingStore replaces the media provider when the share test needs content Uris. The
 * last tests call the adapters and MediaStoreHelper directly, without the activity.
 */
package torlevio.gallery.oppogallery.igallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallery.oppogallery.igallery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import mediastore.MediaStoreProvider;
import torlevio.gallery.oppogallery.igallery.adapter.AlbumWithNewAdapter;
import torlevio.gallery.oppogallery.igallery.adapter.SelectableAdapter;
import torlevio.gallery.oppogallery.igallery.fragment.PhotoFragment;
import torlevio.gallery.oppogallery.igallery.model.Album;
import torlevio.gallery.oppogallery.igallery.model.MediaItem;
import torlevio.gallery.oppogallery.igallery.model.MediaStoreHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Selection on the Photos tab and in an open album, and the delete, share, move and copy it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectionTest {

    /**
     * Set anew by setUp and start for every test; photoPage and grid are null until start runs.
     */
    private File pictures;
    private MainActivity activity;
    private PhotoFragment photoPage;
    private GridView grid;

    /**
     * No files are written here; each test seeds only what it needs, and start then waits for
     * exactly that many photos.
     */
    @Before
    public void setUp() {
        MainActivity.atRoot = true;
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Modification time is a fixed base plus minute * 60 s, so a higher minute is newer (minute 2
     * is 60 s after minute 1). The red channel minute * 40 makes each file's pixels differ (40,
     * 80, 120 for minutes 1 to 3).
     */
    private File jpeg(String album, String name, int minute) throws IOException {
        return HostSupport.writeJpeg(new File(pictures, album + "/" + name), Color.rgb(minute * 40, 0, 0),
                1_700_000_000L + minute * 60);
    }

    private void start(int count) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        photoPage = (PhotoFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        grid = activity.findViewById(R.id.gv_photo);
        // Waits for the expected count and for at least one cell laid out, since taps and presses
        // need real child views.
        HostSupport.idleUntil(() -> photoPage.getPhotoCount() == count && grid.getChildCount() > 0);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Grid position of the cell showing the photo at path (the photo grid counts header cells too). */
    private static int position(AdapterView<?> grid, File file) {
        // Runs over every adapter position, headers included, and matches on the path string, so
        // file must be built the same way the app builds its paths.
        for (int p = 0; p < grid.getCount(); p++) {
            Object item = grid.getItemAtPosition(p);
            if (item instanceof MediaItem && ((MediaItem) item).getPath().equals(file.getPath())) {
                return p;
            }
        }
        throw new AssertionError("not in the grid: " + file);
    }

    private static View cell(AdapterView<?> grid, int p) {
        // Child index is the position minus the first visible one; the wait for that row to exist
        // only succeeds for cells on screen.
        HostSupport.idleUntil(() -> grid.getChildAt(p - grid.getFirstVisiblePosition()) != null);
        return grid.getChildAt(p - grid.getFirstVisiblePosition());
    }

    private static void longPress(AdapterView<?> grid, int p) {
        // Calls the grid's long-click listener directly with the same cell, position and id a real
        // long press would pass.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, p), p, grid.getItemIdAtPosition(p));
    }

    private static void tap(AdapterView<?> grid, int p) {
        grid.performItemClick(cell(grid, p), p, grid.getItemIdAtPosition(p));
    }

    /** How many cells of the grid show the selection overlay. */
    private static long marksShown(AdapterView<?> grid) {
        // isShown is true only when the overlay and all its ancestors are visible; only laid-out
        // children are counted.
        return IntStream.range(0, grid.getChildCount())
                .mapToObj(i -> (View) grid.getChildAt(i).findViewById(R.id.rl_select))
                .filter(mark -> mark != null && mark.isShown()).count();
    }

    /** The files the media scanner was asked to scan, in order. */
    private static List<Uri> scanned() {
        // Collects every media-scanner broadcast the application has sent so far, in send order,
        // so the list grows over a test.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(scan -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction()))
                .map(Intent::getData).collect(Collectors.toList());
    }

    private boolean listed(File file) {
        return photoPage.getPhotos().stream().anyMatch(item -> item.getPath().equals(file.getPath()));
    }

    /**
     * Returns -1 when no album has that name, for example before a reload has added a new album.
     */
    private int albumCount(String name) {
        GridView albums = (GridView) view(R.id.gv_album);
        for (int i = 0; i < albums.getCount(); i++) {
            Album album = (Album) albums.getItemAtPosition(i);
            if (album.getName().equals(name)) {
                return album.getCount();
            }
        }
        return -1;
    }

    /** More icon, the popup entry, then the album of that name in the folder dialog (null: "New Album"). */
    private void chooseFolder(int moreId, int entryId, String album) {
        // Opens the more popup, fires the menu entry, then waits until every row of the folder
        // dialog's list is laid out.
        view(moreId).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(entryId, 0);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_album);
        HostSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getCount());
        // A null album leaves p at 0, which is the "New Album" row; any other name must be in the
        // list.
        int p = 0;
        while (album != null && !((Album) list.getItemAtPosition(p)).getName().equals(album)) {
            p++;
        }
        list.performItemClick(list.getChildAt(p), p, list.getItemIdAtPosition(p));
    }

    /** Long press, select icon and taps, select-all and again, back key. */
    @Test
    public void selectsPhotos() throws IOException {
        File a = jpeg("Trip", "a.jpg", 1);
        File b = jpeg("Trip", "b.jpg", 2);
        File c = jpeg("Home", "c.jpg", 3);
        start(3);

        // Trace: a long press selects a (1 Selected). Back clears the selection without finishing.
        // The select icon starts selection at 0, and taps on b and c make 2. Select-all makes 3;
        // pressing it again clears all and hides the bar. Back with nothing selected then
        // finishes.
        longPress(grid, position(grid, a));
        assertEquals(View.VISIBLE, view(R.id.rl_select_bar_photo).getVisibility());
        assertEquals("1 Selected", text(R.id.tv_selected_photo));
        HostSupport.idleUntil(() -> marksShown(grid) == 1);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, view(R.id.rl_select_bar_photo).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rl_bar_photo).getVisibility());
        HostSupport.idleUntil(() -> marksShown(grid) == 0);

        view(R.id.img_select_photo).performClick();
        assertEquals("0 Selected", text(R.id.tv_selected_photo));
        tap(grid, position(grid, b));
        tap(grid, position(grid, c));
        assertEquals("2 Selected", text(R.id.tv_selected_photo));

        view(R.id.img_selected).performClick();
        assertEquals("3 Selected", text(R.id.tv_selected_photo));
        for (MediaItem item : photoPage.getPhotos()) {
            assertTrue(item.isSelected());
        }
        HostSupport.idleUntil(() -> marksShown(grid) == 3);
        view(R.id.img_selected).performClick();
        assertTrue(photoPage.getSelectedPhotos().isEmpty());
        assertEquals(View.GONE, view(R.id.rl_select_bar_photo).getVisibility());
        HostSupport.idleUntil(() -> marksShown(grid) == 0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** YES in the confirm dialog deletes the selected files, rescans them and drops them from the grid. */
    @Test
    public void deletesSelectedPhotos() throws IOException {
        File a = jpeg("Trip", "a.jpg", 1);
        File b = jpeg("Trip", "b.jpg", 2);
        File c = jpeg("Trip", "c.jpg", 3);
        start(3);
        longPress(grid, position(grid, a));
        tap(grid, position(grid, b));

        view(R.id.img_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // YES starts the delete; the wait until the confirm dialog has closed gives the work time
        // to finish.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HostSupport.idleUntil(() -> !confirm.isShowing());

        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        // Compared as sets, so the two scans may come in either order, but nothing else may be
        // scanned.
        assertEquals(Set.of(Uri.fromFile(a), Uri.fromFile(b)), new HashSet<>(scanned()));
        assertEquals(1, photoPage.getPhotoCount());
        position(grid, c);
        assertEquals(View.GONE, view(R.id.rl_select_bar_photo).getVisibility());
    }

    /** One ACTION_SEND_MULTIPLE of image/jpeg with a media-store content Uri per selected photo; lookups close. */
    @Test
    public void sharesSelectedPhotos() throws IOException {
        File a = jpeg("Trip", "a.jpg", 1);
        File b = jpeg("Trip", "b.jpg", 2);
        jpeg("Trip", "c.jpg", 3);
        start(3);
        longPress(grid, position(grid, a));
        tap(grid, position(grid, b));

        // Registered after start and before the share, so the app's Uri lookups for the two
        // selected files go through RecordingStore.
        Robolectric.setupContentProvider(RecordingStore.class, MediaStore.AUTHORITY);
        view(R.id.img_share).performClick();
        Intent[] share = new Intent[1];
        HostSupport.idleUntil(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // One lookup per selected file, each cursor closed by the app. The size is read before the
        // test's own queries below, which also add to CURSORS.
        assertEquals(2, RecordingStore.CURSORS.size());
        assertTrue(RecordingStore.CURSORS.stream().allMatch(Cursor::isClosed));

        assertEquals(Intent.ACTION_SEND_MULTIPLE, share[0].getAction());
        assertEquals("image/jpeg", share[0].getType());
        ArrayList<Uri> uris = share[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Set<String> shared = new HashSet<>();
        for (Uri uri : uris) {
            assertTrue(uri.toString(), uri.toString().matches("content://media/external/images/media/\\d+"));
            // Each shared Uri is queried back for its _data path, which proves it points at a
            // selected file.
            try (Cursor row = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                assertTrue(row.moveToFirst());
                shared.add(row.getString(0));
            }
        }
        assertEquals(2, uris.size());
        assertEquals(Set.of(a.getPath(), b.getPath()), shared);
    }

    /** Delete and share with nothing selected only toast "No Photo Select". */
    @Test
    public void deleteAndShareNeedASelection() throws IOException {
        jpeg("Trip", "a.jpg", 1);
        start(1);
        view(R.id.img_select_photo).performClick();

        view(R.id.img_delete).performClick();
        assertEquals("No Photo Select", ShadowToast.getTextOfLatestToast());
        // No confirm dialog may open when nothing is selected.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        view(R.id.img_share).performClick();
        // Share adds a second toast with the same text.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No Photo Select", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The media store stand-in, keeping each cursor that it hands out. */
    public static class RecordingStore extends MediaStoreProvider {
        /**
         * Static, so it survives across provider instances and can be read from the test; every
         * cursor from super is kept, including a null.
         */
        static final List<Cursor> CURSORS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            CURSORS.add(cursor);
            return cursor;
        }
    }

    /** "Move to" an album, then to "New Album" with a name; the files move and both pages reload. */
    @Test
    public void movesSelectedPhotos() throws IOException {
        File a = jpeg("Trip", "a.jpg", 1);
        File b = jpeg("Trip", "b.jpg", 2);
        jpeg("Home", "c.jpg", 3);
        // The bytes are kept to prove later that the moved file has the same content.
        byte[] bytes = Files.readAllBytes(a.toPath());
        start(3);

        longPress(grid, position(grid, a));
        chooseFolder(R.id.img_more, R.id.tv_moveto, "Home");
        File moved = new File(pictures, "Home/a.jpg");
        HostSupport.idleUntil(() -> listed(moved) && albumCount("Home") == 2);
        assertFalse(a.exists());
        assertArrayEquals(bytes, Files.readAllBytes(moved.toPath()));

        longPress(grid, position(grid, b));
        // Choosing "New Album" opens a name dialog; the move then goes into Pictures/Fresh. The
        // total stays 3 because a move adds no file.
        chooseFolder(R.id.img_more, R.id.tv_moveto, null);
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.ed_create)).setText("Fresh");
        create.findViewById(R.id.tv_done).performClick();
        File fresh = new File(pictures, "Fresh/b.jpg");
        HostSupport.idleUntil(() -> listed(fresh) && albumCount("Fresh") == 1);
        assertFalse(b.exists());
        assertEquals(3, photoPage.getPhotoCount());
    }

    /** The add-album button makes an empty album, though a more menu was left at "Move to". */
    @Test
    public void addAlbumButtonTakesNoEarlierSelection() throws IOException {
        File a = jpeg("Trip", "a.jpg", 1);
        start(1);
        longPress(grid, position(grid, a));
        view(R.id.img_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.tv_moveto, 0);
        // The Move to dialog is cancelled, leaving the earlier selection and menu choice behind.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        view(R.id.img_add_albumn).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.ed_create)).setText("Fresh");
        create.findViewById(R.id.tv_done).performClick();
        // A fixed wait, because nothing observable changes when no move happens; after it, a must
        // still be in place and Fresh must be empty.
        HostSupport.idleFor(1500);
        assertTrue(a.exists());
        assertEquals(0, new File(pictures, "Fresh").list().length);
    }

    /** "Add to album" copies the selected files into the album and keeps them where they were. */
    @Test
    public void addsSelectedPhotosToAlbum() throws IOException {
        File a = jpeg("Trip", "a.jpg", 1);
        jpeg("Home", "c.jpg", 2);
        start(2);

        longPress(grid, position(grid, a));
        chooseFolder(R.id.img_more, R.id.tv_addalbum, "Home");
        File copy = new File(pictures, "Home/a.jpg");
        HostSupport.idleUntil(() -> listed(copy) && albumCount("Home") == 2);
        assertTrue(a.exists());
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(copy.toPath()));
        // Both the original and the copy are listed, so two files become three.
        assertEquals(3, photoPage.getPhotoCount());
        assertEquals("Add album success", ShadowToast.getTextOfLatestToast());
    }

    /** In an open album, long press and select-all mark its photos, and more, "Move to" moves them. */
    @Test
    public void movesAlbumSelection() throws IOException {
        File a = jpeg("Trip", "a.jpg", 1);
        File b = jpeg("Trip", "b.jpg", 2);
        jpeg("Home", "c.jpg", 3);
        start(3);
        view(R.id.img_bar_album).performClick();
        GridView albums = (GridView) view(R.id.gv_album);
        HostSupport.idleUntil(() -> albums.getCount() == 2 && albums.getChildCount() == 2);
        // The album order between Trip and Home is not fixed here, so the index is found by name.
        int trip = ((Album) albums.getItemAtPosition(0)).getName().equals("Trip") ? 0 : 1;
        albums.performItemClick(albums.getChildAt(trip), trip, albums.getItemIdAtPosition(trip));
        GridView items = (GridView) view(R.id.gv_item_album);
        HostSupport.idleUntil(() -> items.getCount() == 2 && items.getChildCount() == 2);

        // position works on this grid too; it has no header cells, so positions are plain item
        // indexes.
        longPress(items, position(items, b));
        assertEquals(View.VISIBLE, view(R.id.rl_select_bar_album).getVisibility());
        assertEquals("1 Selected", text(R.id.tv_selected_item_album));
        view(R.id.img_selected_item_album).performClick();
        assertEquals("2 Selected", text(R.id.tv_selected_item_album));
        HostSupport.idleUntil(() -> marksShown(items) == 2);

        chooseFolder(R.id.img_more_item_album, R.id.tv_moveto, "Home");
        // The open album empties once both files have moved, and both appear under Home in the
        // Photos list.
        HostSupport.idleUntil(() -> items.getCount() == 0 && listed(new File(pictures, "Home/a.jpg"))
                && listed(new File(pictures, "Home/b.jpg")));
        assertFalse(a.exists());
        assertFalse(b.exists());
    }

    /** The chooser's filter leaves "New Album" to the placeholder alone; an album grid shows a list handed on later. */
    @Test
    public void adaptersShowTheListTheyHold() {
        Context app = RuntimeEnvironment.getApplication();
        List<Album> albums = new ArrayList<>();
        for (String name : new String[]{"New Album", "Trip", "Home"}) {
            Album album = new Album();
            album.setName(name);
            album.setCount(2);
            albums.add(album);
        }
        AlbumWithNewAdapter chooser = new AlbumWithNewAdapter(app, R.layout.item_album_list, albums);
        // "home" matches "Home", so the filter ignores case; after filtering, row 0 is Home and
        // shows its count.
        chooser.applyFilter("home");
        View row = chooser.getView(0, null, new ListView(app));
        assertEquals("Home", ((TextView) row.findViewById(R.id.tv_title_album)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_album_count).getVisibility());

        // Built with an empty list; setItems then hands over the list that count, items and views
        // come from.
        SelectableAdapter cells = new SelectableAdapter(app, R.layout.grid_item, new ArrayList<>());
        ArrayList<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            items.add(new MediaItem());
            items.get(i).setPath(new File(pictures, "Trip/" + i + ".jpg").getPath());
        }
        cells.setItems(items);
        assertEquals(2, cells.getCount());
        assertEquals(items.get(1), cells.getItem(1));
        assertTrue(cells.getView(1, null, new GridView(app)).findViewById(R.id.img_item) != null);
    }

    /**
     * MediaStoreHelper: moveFile takes dir + "/name" into a new folder, addFileToAlbum copies under the file's own
     * name (a copy onto itself is refused), deleteFileAndScan removes; each scans the paths it changed.
     */
    @Test
    public void movesCopiesAndDeletesFiles() throws IOException {
        MediaStoreHelper helper = new MediaStoreHelper();
        Context app = RuntimeEnvironment.getApplication();
        File source = jpeg("Trip", "a.jpg", 1);
        byte[] bytes = Files.readAllBytes(source.toPath());
        File moved = new File(pictures, "Fresh/a.jpg");
        File copy = new File(pictures, "Home/a.jpg");

        // The file name is passed with its leading slash, and the target folder Fresh does not
        // exist beforehand.
        assertTrue(helper.moveFile(app, source.getParent(), "/a.jpg", moved.getParent()));
        assertFalse(source.exists());
        assertArrayEquals(bytes, Files.readAllBytes(moved.toPath()));
        assertTrue(helper.addFileToAlbum(app, moved.getPath(), copy.getParent()));
        // Copying a file into its own folder is refused, returns false and leaves the content as
        // it was.
        assertFalse(helper.addFileToAlbum(app, moved.getPath(), moved.getParent()));
        assertArrayEquals(bytes, Files.readAllBytes(moved.toPath()));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        assertTrue(helper.deleteFileAndScan(app, copy));
        assertFalse(copy.exists());
        // Order of scans: moveFile scans the old and the new path, addFileToAlbum scans the copy,
        // deleteFileAndScan scans the copy again, and the refused copy adds none. No activity was
        // started, so these are the only broadcasts.
        assertEquals(List.of(Uri.fromFile(source), Uri.fromFile(moved), Uri.fromFile(copy), Uri.fromFile(copy)),
                scanned());
    }
}
