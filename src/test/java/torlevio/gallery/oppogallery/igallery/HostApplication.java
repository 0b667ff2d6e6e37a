/*
 * Prepares the Robolectric application before any activity starts: storage, GL version, then the
 * content provider.
 */
package torlevio.gallery.oppogallery.igallery;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, for every test and the launcher: the media-store stand-in
 * answers MediaStore queries, the device reports OpenGL ES 2.0, and external storage is mounted.
 */
public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Reports storage as mounted, so the app's reads and writes under the public Pictures
        // directory go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConfigurationInfo gles = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 is 2 << 16 | 0,
        // that is 2.0.
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        // Registering under MediaStore.AUTHORITY routes the app's MediaStore content-resolver
        // queries to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }
}
