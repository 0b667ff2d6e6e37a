// Stand-in for the Android media store (part of the host OS): serves authority "media" from the image and
// video files found under external storage, so MediaStore queries answer as they would on a device.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "media";
    private static final String CREATE = "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT,"
            + " _display_name TEXT, title TEXT, bucket_display_name TEXT, date_added INTEGER,"
            + " datetaken INTEGER, _size INTEGER, width INTEGER, height INTEGER, mime_type TEXT)";
    /**
     * Files with any other extension are never listed here, whereas the platform media store also
     * indexes other image and video formats.
     */
    private static final Map<String, String> MIME_BY_EXTENSION = Map.of("jpg", "image/jpeg",
            "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "webp", "image/webp",
            "mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska", "webm", "video/webm");
    /** One id per absolute path for the life of the process, so a row's Uri keeps naming its file. */
    private static final Map<String, Long> IDS = new HashMap<>();
    /** Paths given to insert(), listed too (when they are media files) even outside the walked folders. */
    private static final Set<String> INSERTED = new LinkedHashSet<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private static synchronized long idFor(String path) {
        Long id = IDS.get(path);
        if (id == null) {
            id = (long) IDS.size() + 1;
            IDS.put(path, id);
        }
        return id;
    }

    private static synchronized List<String> insertedPaths() {
        return new ArrayList<>(INSERTED);
    }

    /** "image/", "video/", or null when the Uri names neither kind. */
    private static String kindOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Only image and video Uris get rows here, so audio or files Uris answer an empty table,
        // unlike the platform store, which serves those collections too.
        return segments.contains("images") ? "image/" : segments.contains("video") ? "video/" : null;
    }

    private static String mimeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_BY_EXTENSION.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * External storage, plus each public media folder not inside it: on a device those lie under it,
     * but a test host may keep them apart (Robolectric does), and the app saves into Pictures.
     */
    private static List<File> roots() {
        List<File> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory());
        for (String type : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM,
                Environment.DIRECTORY_MOVIES}) {
            File dir = Environment.getExternalStoragePublicDirectory(type);
            boolean inside = false;
            for (File root : roots) {
                inside |= root != null && dir != null
                        && (dir.getAbsolutePath() + "/").startsWith(root.getAbsolutePath() + "/");
            }
            if (dir != null && !inside) {
                roots.add(dir);
            }
        }
        return roots;
    }

    private static void collect(File dir, String kind, SQLiteDatabase db) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                collect(file, kind, db);
            } else {
                add(file, kind, db);
            }
        }
    }

    /** Lists the file when it is a media file of the kind asked for. */
    private static void add(File file, String kind, SQLiteDatabase db) {
        String mime = mimeOf(file);
        if (file.isFile() && mime != null && mime.startsWith(kind)) {
            db.insertWithOnConflict(TABLE, null, rowFor(file, mime), SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    private static ContentValues rowFor(File file, String mime) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        int width = 0;
        int height = 0;
        if (mime.startsWith("image/")) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            width = Math.max(bounds.outWidth, 0);
            height = Math.max(bounds.outHeight, 0);
        }
        File parent = file.getParentFile();
        ContentValues row = new ContentValues();
        row.put("_id", idFor(path));
        row.put("_data", path);
        row.put("_display_name", name);
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("bucket_display_name", parent == null ? null : parent.getName());
        // Both dates come from the file's modification time here, while the platform records when
        // the item was indexed as date_added and takes datetaken from the image's metadata when it
        // has one.
        row.put("date_added", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        row.put("_size", file.length());
        row.put("width", width);
        row.put("height", height);
        row.put("mime_type", mime);
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String kind = kindOf(uri);
        // A Uri ending in a number (…/media/5) names one row.
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            selection = selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
            String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
            args[0] = last;
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL(CREATE);
            if (kind != null) {
                for (File root : roots()) {
                    collect(root, kind, db);
                }
                for (String path : insertedPaths()) {
                    add(new File(path), kind, db);
                }
            }
            // The rows are copied out so that the in-memory database can be closed here.
            try (Cursor rows = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder)) {
                MatrixCursor result = new MatrixCursor(rows.getColumnNames(), rows.getCount());
                while (rows.moveToNext()) {
                    Object[] values = new Object[rows.getColumnCount()];
                    for (int i = 0; i < values.length; i++) {
                        switch (rows.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER: values[i] = rows.getLong(i); break;
                            case Cursor.FIELD_TYPE_FLOAT: values[i] = rows.getDouble(i); break;
                            case Cursor.FIELD_TYPE_BLOB: values[i] = rows.getBlob(i); break;
                            case Cursor.FIELD_TYPE_NULL: values[i] = null; break;
                            default: values[i] = rows.getString(i);
                        }
                    }
                    result.addRow(values);
                }
                result.setNotificationUri(getContext().getContentResolver(), uri);
                return result;
            }
        } finally {
            db.close();
        }
    }

    /** Answers the row's Uri for the file named by _data; the row itself appears on the next query. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values == null ? null : values.getAsString("_data");
        if (path == null) {
            return null;
        }
        path = new File(path).getAbsolutePath();
        synchronized (MediaStoreProvider.class) {
            INSERTED.add(path);
        }
        Uri row = Uri.withAppendedPath(uri, String.valueOf(idFor(path)));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports zero rows, unlike the platform store, which removes the
        // matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports zero rows, while the platform store updates the matching
        // rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Null for every Uri here, whereas the platform store reports a MIME type for the Uris it
        // serves.
        return null;
    }
}
