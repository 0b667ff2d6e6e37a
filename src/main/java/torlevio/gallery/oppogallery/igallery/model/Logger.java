package torlevio.gallery.oppogallery.igallery.model;

import android.util.Log;

/**
 * Debug logging to android.util.Log.
 */
public class Logger {
    private static final String TAG = "Gallery";

    public static void logCode(int code) {
        Log.d(TAG, String.valueOf(code));
    }

    public static void logMessage(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
