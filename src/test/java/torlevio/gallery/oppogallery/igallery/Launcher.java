/*
 * Runs the real app under Robolectric on a folder of sample pictures and reports what it shows.
 * The folder's tree is copied into the emulated Pictures folder before MainActivity is built, so
 * the app's first load sees it. The test then waits for the Photos page, prints its items grouped
 * by day and saves a screenshot. It switches to the album tab, waits for that grid's adapter,
 * prints each album and saves a second screenshot next to the first.
 */
package torlevio.gallery.oppogallery.igallery;

import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.gallery.oppogallery.igallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import torlevio.gallery.oppogallery.igallery.fragment.PhotoFragment;
import torlevio.gallery.oppogallery.igallery.model.Album;
import torlevio.gallery.oppogallery.igallery.model.MediaItem;

/**
 * Starts the app under Robolectric on a folder of pictures (-Dpictures=DIR): its files go into
 * the emulated Pictures folder and its sub-folders become albums. Prints what the Photos grid and
 * the album list show and writes PNGs of both tabs (-Dscreenshot=FILE.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws IOException {
        // Without -Dpictures this is a folder named "pictures", relative to the working directory
        // of the test run.
        File source = new File(System.getProperty("pictures", "pictures"));
        if (!source.isDirectory()) {
            throw new IOException("no folder of pictures at " + source.getAbsolutePath());
        }
        // Copying has to happen before the activity is built so the initial load finds the files.
        copy(source, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        File png = new File(System.getProperty("screenshot", "target/main-screen.png"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Finds the pager page at position 0 by the fragment tag built from the pager id and the
        // position.
        PhotoFragment photos = (PhotoFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        // The first wait ends as soon as any photo is loaded; the fixed 1.5 s afterwards lets the
        // grid and its thumbnails settle before printing and capturing.
        HostSupport.idleUntil(() -> photos.getPhotoCount() > 0);
        HostSupport.idleFor(1500);
        System.out.println("Photos grid: " + photos.getPhotoCount() + " items");
        // day starts as null, so the first item always prints a header; after that a header is
        // printed only when the day changes, which groups correctly because the list arrives day
        // by day.
        String day = null;
        for (MediaItem item : photos.getPhotos()) {
            if (!item.getDay().equals(day)) {
                day = item.getDay();
                System.out.println("  " + day);
            }
            System.out.println("    " + item.getPath() + (item.isVideo() ? " (video)" : ""));
        }
        HostSupport.screenshot(activity.getWindow().getDecorView(), png);

        activity.findViewById(R.id.img_bar_album).performClick();
        GridView albumGrid = activity.findViewById(R.id.gv_album);
        // The album grid has no adapter until the album load has finished.
        HostSupport.idleUntil(() -> albumGrid.getAdapter() != null);
        HostSupport.idleFor(1500);
        ListAdapter albums = albumGrid.getAdapter();
        System.out.println("Albums: " + albums.getCount());
        for (int i = 0; i < albums.getCount(); i++) {
            Album album = (Album) albums.getItem(i);
            // A count of 0 prints as "Empty", the way the album row shows it.
            System.out.println("  " + album.getName() + " (" + (album.getCount() > 0 ? album.getCount() : "Empty")
                    + (album.isVideo() ? ", video" : "") + ")");
        }
        // Strips a trailing ".png" and appends "-albums.png", so "target/main-screen.png" becomes
        // "target/main-screen-albums.png"; a name without that suffix such as "shot" becomes
        // "shot-albums.png".
        File albumsPng = new File(png.getPath().replaceAll("\\.png$", "") + "-albums.png");
        HostSupport.screenshot(activity.getWindow().getDecorView(), albumsPng);
        System.out.println("Screens: " + png.getAbsolutePath() + ", " + albumsPng.getAbsolutePath());
    }

    /**
     * Recursive copy that mirrors sub-folders as folders under to, so each sub-folder becomes an
     * album. Files already there are replaced, and a null listing is treated as an empty folder.
     */
    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                copy(file, new File(to, file.getName()));
            } else {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
