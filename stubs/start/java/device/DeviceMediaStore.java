// The device's media store (authority "media") for the start: the images table the system's
// MediaStore keeps, in SQLite, as the gallery's provider answers it. Queries are built as the
// system's provider builds them (the selection inside WHERE ( ... )), so the app's own selections
// work on it unchanged. The start's `photos` step registers it and fills it.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class DeviceMediaStore extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // The rows live in memory only, unlike the system's media store, which keeps them on disk
        // across restarts.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0,"
                + " bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER)");
        return true;
    }

    /** The WHERE clause of a query or change: the row the uri names, and the caller's selection. */
    private static String where(Uri uri, String selection) {
        String id = uri.getLastPathSegment();
        boolean oneRow = id != null && TextUtils.isDigitsOnly(id);
        String where = oneRow ? "_id=" + id : null;
        if (!TextUtils.isEmpty(selection)) {
            where = where == null ? selection : where + " AND (" + selection + ")";
        }
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any uri of this authority reads the one images table, unlike the system's provider,
        // which keeps images, video and other media apart by path.
        String where = where(uri, selection);
        StringBuilder sql = new StringBuilder("SELECT ")
                .append(projection == null ? "*" : TextUtils.join(", ", projection)).append(" FROM images");
        if (where != null) {
            sql.append(" WHERE (").append(where).append(")");
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        return mDb.rawQuery(sql.toString(), selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String data = row.getAsString(MediaStore.MediaColumns.DATA);
        if (data != null) {
            // as the system does: the bucket is the folder the file lies in
            File folder = new File(data).getParentFile();
            if (!row.containsKey(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)) {
                row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, folder.getName());
            }
            if (!row.containsKey(MediaStore.Images.ImageColumns.BUCKET_ID)) {
                row.put(MediaStore.Images.ImageColumns.BUCKET_ID, String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode()));
            }
            if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(data).getName());
            }
        }
        long id = mDb.insert("images", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete("images", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update("images", values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        String id = uri.getLastPathSegment();
        // A single row is always image/jpeg here, whatever its mime_type column holds, where the
        // system answers with the row's stored type.
        return id != null && TextUtils.isDigitsOnly(id) ? "image/jpeg" : "vnd.android.cursor.dir/image";
    }
}
