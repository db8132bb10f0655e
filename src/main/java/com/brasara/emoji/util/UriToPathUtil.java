/*
 * Resolves a Uri to a filesystem path by its scheme. A plain path is read straight from the Uri, a
 * content Uri is queried for its DATA column, and any other scheme yields null.
 */
package com.brasara.emoji.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked Uri into a file path.
 */
public class UriToPathUtil {

    /**
     * A file:// (or scheme-less) Uri gives its path; a content:// Uri is looked up in its DATA
     * column. Null when nothing is found.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String path = null;
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                // An empty result, or a provider without a DATA column (index -1), leaves path
                // null.
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                // Every non-null cursor is closed here, whether a path was found or not.
                cursor.close();
            }
        }
        return path;
    }
}
