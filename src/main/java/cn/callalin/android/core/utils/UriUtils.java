/*
 * Turns a Uri into a file path: a file: uri gives its own path, a content: uri is queried for the
 * DATA column of its first row, and any other scheme or null gives null.
 */
package cn.callalin.android.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri helpers.
 */
public class UriUtils {

    /**
     * The file path behind a file: or content: uri (MediaStore's data column), or null when it has
     * none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                // A null cursor or an empty result falls through to the final null.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                // Any exception from the query is logged and also ends in null.
                LogUtils.warn("UriUtils", e);
            } finally {
                // Reached on every path, including the return from inside the try, so the cursor
                // is always handed to close.
                CursorUtils.close(cursor);
            }
        }
        return null;
    }
}
