/*
 * Gives the Robolectric tests their shared plumbing. writeJpeg puts decodable JPEG files with
 * chosen modification times on the emulated storage. idleUntil and idleFor step the main looper
 * while the app's real background threads keep running. screenshot renders a view tree that has
 * been laid out into a PNG. The tests call these helpers in that order: seed files, build the
 * activity, wait, then inspect or capture.
 */
package torlevio.gallery.oppogallery.igallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: pictures on the emulated storage, waiting for the app's background work, and
 * pictures of the screen.
 */
public final class HostSupport {

    private HostSupport() {
    }

    /** Writes a real JPEG of one colour and gives it the modification time given in seconds. */
    public static File writeJpeg(File file, int color, long modifiedSeconds) throws IOException {
        file.getParentFile().mkdirs();
        // A small 64x48 bitmap filled with one colour is enough for a real, decodable JPEG at
        // quality 90; the mkdirs above creates album sub-folders such as Trip on demand.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The argument is in seconds but File takes milliseconds, so 1_700_000_060 becomes
        // 1_700_000_060_000.
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    /** Runs the main looper, letting background tasks post back, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        // A ten-second wall-clock deadline; the condition is checked before the deadline, so a
        // condition that turns true on the last round still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the looper's clock by 20 ms, which runs queued and delayed messages such as
            // results posted back by background tasks.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // The real sleep lets the background threads make progress between looper rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for about the given time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Because this goes through idleUntil, millis must stay below its ten-second limit or the
        // wait fails with an AssertionError.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Draws the view into a PNG file. */
    public static void screenshot(View root, File png) throws IOException {
        // Uses the view's current size, so the view must already be laid out; a width or height of
        // zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile comes first because a bare relative name such as "shot.png" has no
        // parent and would give null here.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
