/*
 * Checks the main screen end to end on a fixed set of files in the emulated Pictures folder. setUp
 * writes the fixture, and start builds MainActivity and waits for the four media files to load.
 * Small helpers find pager pages, views and laid-out rows, then read them back as strings for
 * comparison. The tests cover the Photos tab sections, tab and swipe switching, the album list,
 * opening an album, album creation, the camera icon and back. Two plain tests pin the order of
 * PhotoDateComparator and AlbumComparator.
 */
package torlevio.gallery.oppogallery.igallery;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gallery.oppogallery.igallery.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import torlevio.gallery.oppogallery.igallery.fragment.AlbumFragment;
import torlevio.gallery.oppogallery.igallery.fragment.PhotoFragment;
import torlevio.gallery.oppogallery.igallery.model.Album;
import torlevio.gallery.oppogallery.igallery.model.MediaItem;
import torlevio.gallery.oppogallery.igallery.util.AlbumComparator;
import torlevio.gallery.oppogallery.igallery.util.PhotoDateComparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs, from MainActivity over pictures and videos in Pictures, and the
 *  ordering rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    private File pictures;
    private MainActivity activity;

    /**
     * Midday in the system zone, so offsets of an hour either way stay on the same calendar day:
     * noon(2022, 7, 10) + 3600 is 13:00 on July 10.
     */
    private static long noon(int year, int month, int day) {
        return LocalDate.of(year, month, day).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * Writes a small file with fixed content for the .mp4 and .txt entries, which need no
     * decodable picture, then sets its modification time in seconds.
     */
    private static void write(File file, long modifiedSeconds) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        file.setLastModified(modifiedSeconds * 1000);
    }

    /**
     * Fixture: Trip holds a.jpg (2021-03-05), b.jpg (2022-07-10) and t.mp4 (2022-07-11); Clips
     * holds v.mp4 one hour after b.jpg; Docs holds only a text file; notes.txt sits loose in
     * Pictures; Trip/Sub and Blank are empty folders.
     */
    @Before
    public void setUp() throws IOException {
        // atRoot is static, so each test sets it before building the activity instead of relying
        // on a value left by an earlier test.
        MainActivity.atRoot = true;
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        HostSupport.writeJpeg(new File(pictures, "Trip/a.jpg"), Color.RED, noon(2021, 3, 5));
        HostSupport.writeJpeg(new File(pictures, "Trip/b.jpg"), Color.GREEN, noon(2022, 7, 10));
        write(new File(pictures, "Trip/t.mp4"), noon(2022, 7, 11));
        write(new File(pictures, "Clips/v.mp4"), noon(2022, 7, 10) + 3600);
        write(new File(pictures, "Docs/readme.txt"), 0);
        write(new File(pictures, "notes.txt"), 0);
        new File(pictures, "Trip/Sub").mkdirs();
        new File(pictures, "Blank").mkdirs();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four is a.jpg, b.jpg, t.mp4 and v.mp4; the .txt files never count.
        HostSupport.idleUntil(() -> this.<PhotoFragment>page(0).getPhotoCount() == 4);
    }

    @SuppressWarnings("unchecked")
    private <T> T page(int index) {
        return (T) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private static boolean videoIcon(View cell) {
        return cell.findViewById(R.id.img_button_video).getVisibility() == View.VISIBLE;
    }

    /**
     * Reduces an album's thumbnail path or an item's path to its file name; a null path stays
     * null, as for the Blank album, which has no thumbnail.
     */
    private static String name(Object item) {
        String path = item instanceof Album ? ((Album) item).getPath() : ((MediaItem) item).getPath();
        return path == null ? null : new File(path).getName();
    }

    /** Waits until the album list holds this empty folder (the scan ends a load) and is laid out. */
    private GridView albumGridWith(String emptyFolder) {
        GridView grid = view(R.id.gv_album);
        HostSupport.idleUntil(() -> {
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                Album album = (Album) grid.getAdapter().getItem(i);
                if (emptyFolder.equals(album.getName()) && album.getCount() == 0) {
                    return grid.getChildCount() == grid.getAdapter().getCount();
                }
            }
            return false;
        });
        return grid;
    }

    /** The album rows as shown: name, count, video icon. */
    private static List<String> rows(GridView grid) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_title_album)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_album_count)).getText() + (videoIcon(row) ? " video" : ""));
        }
        return rows;
    }

    /**
     * The button opens the name dialog, which is then the latest one Robolectric tracks; done
     * submits the name typed into it.
     */
    private void nameNewAlbum(int button, String name) {
        view(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_create)).setText(name);
        dialog.findViewById(R.id.tv_done).performClick();
    }

    /** Every picture and video, newest first, one "MMMM dd, yyyy" section per day, videos with the icon. */
    @Test
    public void photosTabShowsNewestFirstInDaySectionsWithVideoIcon() {
        // Trace: t.mp4 is alone on July 11. v.mp4 (13:00) comes before b.jpg (12:00) on July 10.
        // a.jpg is alone on March 5, and "dd" pads that day to "05".
        start();
        GridView grid = view(R.id.gv_photo);
        StickyGridHeadersBaseAdapter sections =
                ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
        List<String> headers = new ArrayList<>();
        for (int h = 0; h < sections.getNumHeaders(); h++) {
            // getHeaderView with a null convertView builds a fresh header, so no layout wait is
            // needed to read its text.
            headers.add(((TextView) sections.getHeaderView(h, null, grid)).getText() + " (" + sections.getCountForHeader(h) + ")");
        }
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < sections.getCount(); i++) {
            cells.add(name(sections.getItem(i)) + (videoIcon(sections.getView(i, null, grid)) ? " video" : ""));
        }
        assertEquals(Arrays.asList("July 11, 2022 (1)", "July 10, 2022 (2)", "March 05, 2021 (1)"), headers);
        assertEquals(Arrays.asList("t.mp4 video", "v.mp4 video", "b.jpg", "a.jpg"), cells);
    }

    /** The tab icons and a swipe change the page and its bars, and drop the selection of the page left. */
    @Test
    public void tabsAndSwipeSwitchPagesAndDropTheOtherSelection() {
        start();
        ViewPager pager = view(R.id.view_pager);
        GridView photoGrid = view(R.id.gv_photo);
        HostSupport.idleUntil(() -> photoGrid.getChildCount() > 0);
        View cell = photoGrid.getChildAt(0);
        // Grid children include header cells, which have no img_item, so this skips forward to the
        // first photo cell.
        for (int i = 1; cell.findViewById(R.id.img_item) == null; i++) {
            cell = photoGrid.getChildAt(i);
        }
        cell.performLongClick();
        assertTrue(shown(R.id.rl_select_bar_photo));

        view(R.id.img_bar_album).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shown(R.id.rl_bar_album));
        assertFalse(shown(R.id.rl_bar_photo) || shown(R.id.rl_select_bar_photo));
        assertTrue(this.<PhotoFragment>page(0).getSelectedPhotos().isEmpty());

        // Position 2 is the Trip image album, which is third in the order checked in
        // albumsTabListsBucketsNewestFirstAndEmptyFoldersLast; opening it lists all three Trip
        // files.
        albumGridWith("Blank").performItemClick(null, 2, 2);
        GridView items = view(R.id.gv_item_album);
        HostSupport.idleUntil(() -> items.getChildCount() == 3);
        items.getChildAt(0).performLongClick();
        assertTrue(shown(R.id.rl_select_bar_album));

        // Leaving the album page through the photo tab must also close the open album's bars and
        // clear its selection.
        view(R.id.img_bar_photo).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shown(R.id.rl_bar_photo));
        assertFalse(shown(R.id.rl_select_bar_album) || shown(R.id.rl_bar_item_album) || shown(R.id.rl_bar_album));
        assertTrue(this.<AlbumFragment>page(1).getSelectedPhotos().isEmpty());

        // Swiping back with setCurrentItem finds the album still open, so the open-album bar is
        // what shows.
        pager.setCurrentItem(1);
        assertTrue(shown(R.id.rl_bar_item_album));
        assertFalse(shown(R.id.rl_bar_photo) || shown(R.id.rl_bar_album));
    }

    /** An album per image and per video bucket, newest first, with thumbnail, name and count; then the
     *  empty sub-folders of Pictures as "Empty" (not plain files, nor folders holding a file or a folder). */
    @Test
    public void albumsTabListsBucketsNewestFirstAndEmptyFoldersLast() {
        // Trace of the order: Trip's video bucket (t.mp4, July 11) and Clips (v.mp4, July 10
        // 13:00) come before Trip's images (newest b.jpg, July 10 12:00). Blank is the only empty
        // folder listed: Docs holds a file, Trip holds files and a folder, Trip/Sub is not a
        // direct child of Pictures, and notes.txt is not a folder.
        start();
        view(R.id.img_bar_album).performClick();
        GridView grid = albumGridWith("Blank");

        assertEquals(Arrays.asList("Trip 1 video", "Clips 1 video", "Trip 2", "Blank Empty"), rows(grid));
        List<String> thumbs = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            thumbs.add(name(grid.getAdapter().getItem(i)));
        }
        // Each thumbnail is the newest file of its bucket; Blank has none, so name gives null.
        assertEquals(Arrays.asList("t.mp4", "v.mp4", "b.jpg", null), thumbs);
    }

    /** A tapped album shows its images then its videos under its name; the back icon and key return. */
    @Test
    public void openAlbumShowsImagesThenVideosAndBackReturnsToAlbums() {
        start();
        view(R.id.img_bar_album).performClick();
        // Position 2 opens Trip's image album; its grid lists b.jpg and a.jpg, then the video
        // t.mp4.
        albumGridWith("Blank").performItemClick(null, 2, 2);
        GridView items = view(R.id.gv_item_album);
        HostSupport.idleUntil(() -> items.getChildCount() == 3);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            cells.add(name(items.getAdapter().getItem(i)) + (videoIcon(items.getChildAt(i)) ? " video" : ""));
        }
        assertEquals(Arrays.asList("b.jpg", "a.jpg", "t.mp4 video"), cells);
        assertEquals("Trip", ((TextView) view(R.id.tv_title_item_album)).getText().toString());
        assertTrue(shown(R.id.rl_bar_item_album) && shown(R.id.rl_item_album));
        assertFalse(shown(R.id.rl_album) || shown(R.id.rl_bar_album));

        view(R.id.img_back).performClick();
        HostSupport.idleUntil(() -> shown(R.id.rl_album));
        assertTrue(shown(R.id.rl_bar_album));
        assertFalse(shown(R.id.rl_item_album) || shown(R.id.rl_bar_item_album));

        // Position 1 is Clips, which holds only v.mp4; this time the back key closes it, and the
        // activity must not finish.
        albumGridWith("Blank").performItemClick(null, 1, 1);
        HostSupport.idleUntil(() -> items.getChildCount() == 1 && shown(R.id.rl_item_album));
        assertEquals("Clips", ((TextView) view(R.id.tv_title_item_album)).getText().toString());
        assertEquals("v.mp4", name(items.getAdapter().getItem(0)));
        activity.onBackPressed();
        HostSupport.idleUntil(() -> shown(R.id.rl_album));
        assertTrue(shown(R.id.rl_bar_album));
        assertFalse(shown(R.id.rl_item_album) || shown(R.id.rl_bar_item_album) || activity.isFinishing());
    }

    /** The create and add-album buttons make Pictures/name, shown as an empty album; a taken name is refused. */
    @Test
    public void createAndAddAlbumButtonsMakeEmptyAlbumsAndRefuseTakenNames() {
        start();
        view(R.id.img_bar_album).performClick();
        albumGridWith("Blank");

        // Both buttons create a folder directly under Pictures, and the next load shows it as an
        // empty album.
        nameNewAlbum(R.id.img_create_folder, "Party");
        assertTrue(new File(pictures, "Party").isDirectory());
        assertTrue(rows(albumGridWith("Party")).contains("Party Empty"));
        nameNewAlbum(R.id.img_add_albumn, "Trip2");
        assertTrue(new File(pictures, "Trip2").isDirectory());
        assertTrue(rows(albumGridWith("Trip2")).contains("Trip2 Empty"));

        // Toasts are reset so the latest toast can only come from the refused name; a name made
        // with one button is also refused by the other.
        ShadowToast.reset();
        nameNewAlbum(R.id.img_add_albumn, "Party");
        assertEquals("Create fail.Album exists", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        nameNewAlbum(R.id.img_create_folder, "Trip2");
        assertEquals("Create fail.Album exists", ShadowToast.getTextOfLatestToast());
    }

    /** The camera icon opens the launcher activity of the capture app, and nothing without one. */
    @Test
    public void cameraIconStartsTheCaptureAppsLauncherActivity() throws Exception {
        start();
        view(R.id.img_camera_photo).performClick();
        // With no activity that handles image capture, the tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CameraActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // CATEGORY_DEFAULT on the filter lets implicit ACTION_IMAGE_CAPTURE intents resolve to
        // this component.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capture);
        view(R.id.img_camera_photo).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent targets the resolved component directly, with ACTION_MAIN and
        // CATEGORY_LAUNCHER instead of the capture action.
        assertEquals(camera, started.getComponent());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Back at the root asks the rate dialog, which shows nothing, so the activity finishes. */
    @Test
    public void backAtRootFinishes() {
        start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** PhotoDateComparator: newest date_added first and equal seconds in their order, so a day stays one run. */
    @Test
    public void photoDateComparatorSortsNewestFirstKeepingTies() {
        long mar05 = noon(2021, 3, 5);
        long jul10 = noon(2022, 7, 10);
        // Trace: e (jul10 + 60) comes first; b and d tie on jul10 and keep input order because
        // Collections.sort is stable; c (mar05 + 3600) comes before a (mar05 - 3600). That gives
        // "ebdca".
        long[] added = {mar05 - 3600, jul10, mar05 + 3600, jul10, jul10 + 60};
        ArrayList<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < added.length; i++) {
            MediaItem item = new MediaItem();
            item.setPath("abcde".substring(i, i + 1));
            item.setDateAdded(added[i]);
            items.add(item);
        }
        Collections.sort(items, new PhotoDateComparator());
        StringBuilder order = new StringBuilder();
        for (MediaItem item : items) {
            order.append(item.getPath());
        }
        assertEquals("ebdca", order.toString());
    }

    /** AlbumComparator: the "New Album" placeholder (dated now) first, then by parsed date, unreadable last. */
    @Test
    public void albumComparatorPutsPlaceholderFirstAndUnreadableDatesLast() {
        // The dates are given as Date.toString strings; "yesterday" cannot be read and Undated has
        // none. Garbled comes before Undated in the input, and the expected list keeps that order
        // at the end.
        String[][] named = {{"Garbled", "yesterday"}, {"Older", new Date(noon(2021, 3, 10) * 1000).toString()},
                {"Undated", null}, {"New Album", new Date().toString()},
                {"Newer", new Date(noon(2022, 7, 11) * 1000).toString()}};
        ArrayList<Album> albums = new ArrayList<>();
        for (String[] pair : named) {
            Album album = new Album();
            album.setName(pair[0]);
            album.setDate(pair[1]);
            albums.add(album);
        }
        Collections.sort(albums, new AlbumComparator());
        List<String> names = new ArrayList<>();
        for (Album album : albums) {
            names.add(album.getName());
        }
        assertEquals(Arrays.asList("New Album", "Newer", "Older", "Garbled", "Undated"), names);
    }
}
