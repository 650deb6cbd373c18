// Stand-in for the phone's media store (authority "media"): on each call it rescans the files under
// Environment.getExternalStorageDirectory() into in-memory SQLite tables (images, video, audio), so the
// app's own selections and sort orders run for real. Ids stay stable per path. Durations come from ffprobe.
package pelvivo.video.player.threelovevideomaker.host;

import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private final Map<String, Long> ids = new HashMap<>();
    private final Map<String, String> inserted = new HashMap<>(); // path -> table, rows added by insert()
    private final Map<String, File> videoThumbs = new HashMap<>(); // path + mtime -> jpeg

    @Override
    public boolean onCreate() {
        return true;
    }

    // A fresh in-memory database of the files now under the storage (and those added by insert()).
    private SQLiteDatabase scan() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT, width INTEGER, height INTEGER, mime_type TEXT)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " duration INTEGER, date_added INTEGER)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                + " _size INTEGER, duration INTEGER)");
        db.beginTransaction();
        try {
            scan(db, Environment.getExternalStorageDirectory());
            for (Map.Entry<String, String> e : inserted.entrySet()) {
                if (new File(e.getKey()).isFile()) {
                    add(db, e.getValue(), new File(e.getKey())); // ignored when the scan already has its row
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return db;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Each query rebuilds the tables from the files now on storage. A file written without any
        // scan request is therefore listed at once, unlike Android's media store, which lists only
        // files it has indexed.
        try (SQLiteDatabase db = scan();
             Cursor c = db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder)) {
            // a copy that outlives the database
            MatrixCursor copy = new MatrixCursor(c.getColumnNames(), c.getCount());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER: row[i] = c.getLong(i); break;
                        case Cursor.FIELD_TYPE_FLOAT: row[i] = c.getDouble(i); break;
                        case Cursor.FIELD_TYPE_BLOB: row[i] = c.getBlob(i); break;
                        case Cursor.FIELD_TYPE_STRING: row[i] = c.getString(i); break;
                        default: row[i] = null;
                    }
                }
                copy.addRow(row);
            }
            return copy;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String path = new File(values.getAsString("_data")).getAbsolutePath();
        inserted.put(path, table(uri));
        return ContentUris.withAppendedId(uri, id(path));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        String where = where(uri, selection);
        try (SQLiteDatabase db = scan();
             Cursor c = db.query(table, new String[]{"_data"}, where, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
                inserted.remove(c.getString(0));
            }
            return c.getCount();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always throw here, whereas Android's media store applies them to its rows.
        throw new UnsupportedOperationException("the app never updates the media store");
    }

    @Override
    public synchronized String getType(Uri uri) {
        String table = table(uri);
        if (uri.getPathSegments().size() < 4) {
            return "vnd.android.cursor.dir/" + (table.equals("images") ? "image" : table);
        }
        String path = path(uri);
        return path == null ? null : mime(path);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = path(uri);
        if (path == null) {
            throw new FileNotFoundException("no media row for " + uri);
        }
        // The mode argument is ignored and the file is always opened read-only. Android's media
        // store honours a write mode such as "w".
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    // Like the real media store, an image asked of a video (a thumbnail request) is its first frame.
    @Override
    public synchronized AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        if (table(uri).equals("video") && !"*/*".equals(mimeTypeFilter)
                && ClipDescription.compareMimeTypes("image/jpeg", mimeTypeFilter)) {
            String path = path(uri);
            if (path == null) {
                throw new FileNotFoundException("no media row for " + uri);
            }
            File thumb = videoThumb(new File(path));
            return new AssetFileDescriptor(ParcelFileDescriptor.open(thumb, ParcelFileDescriptor.MODE_READ_ONLY),
                    0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    private File videoThumb(File video) throws FileNotFoundException {
        String key = video.getAbsolutePath() + "@" + video.lastModified();
        File thumb = videoThumbs.get(key);
        if (thumb == null) {
            try {
                thumb = File.createTempFile("videothumb", ".jpg");
                Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-i", video.getAbsolutePath(),
                        "-frames:v", "1", thumb.getAbsolutePath()).redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                if (p.waitFor() != 0 || thumb.length() == 0) {
                    throw new FileNotFoundException("no frame in " + video);
                }
            } catch (IOException | InterruptedException e) {
                throw new FileNotFoundException(e.toString());
            }
            videoThumbs.put(key, thumb);
        }
        return thumb;
    }

    // content://media/external/{images|video|audio}/media[/id]
    private static String table(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.size() < 3 || !s.get(1).matches("images|video|audio") || !s.get(2).equals("media")) {
            throw new IllegalArgumentException("unknown media uri " + uri);
        }
        return s.get(1);
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    private String path(Uri uri) {
        try (SQLiteDatabase db = scan();
             Cursor c = db.query(table(uri), new String[]{"_data"}, where(uri, null), null, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private long id(String path) {
        Long id = ids.get(path);
        if (id == null) {
            // Ids are numbered 1, 2, 3 in the order paths are first seen, and they exist only in
            // this provider object. Android's media store keeps its ids in a database that
            // outlasts the process.
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        return id;
    }

    private void scan(SQLiteDatabase db, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scan(db, f);
            } else if (table(f) != null) {
                add(db, table(f), f);
            }
        }
    }

    private static String table(File f) {
        String n = f.getName().toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")) {
            return "images";
        }
        if (n.endsWith(".mp4")) {
            return "video";
        }
        if (n.matches(".*\\.(mp3|m4a|aac|wav|ogg)")) {
            return "audio";
        }
        return null;
    }

    private void add(SQLiteDatabase db, String table, File f) {
        String path = f.getAbsolutePath();
        ContentValues v = new ContentValues();
        v.put("_id", id(path));
        v.put("_data", path);
        v.put("_display_name", f.getName());
        v.put("_size", f.length());
        if (table.equals("images")) {
            File parent = f.getParentFile();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            v.put("bucket_id", parent.getAbsolutePath().toLowerCase().hashCode());
            v.put("bucket_display_name", parent.getName());
            v.put("width", o.outWidth);
            v.put("height", o.outHeight);
            v.put("mime_type", mime(path));
        } else {
            long ms = Host.durationMs(f);
            v.put("duration", ms < 0 ? null : ms);
            if (table.equals("video")) {
                v.put("date_added", f.lastModified() / 1000);
            } else {
                String name = f.getName();
                v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            }
        }
        db.insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static String mime(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "aac": return "audio/aac";
            case "wav": return "audio/x-wav";
            case "ogg": return "audio/ogg";
            default: return "application/octet-stream";
        }
    }
}
