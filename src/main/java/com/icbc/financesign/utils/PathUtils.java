/*
 * Turns a gallery Uri into a file path. A file Uri returns its own path. Any other Uri is queried
 * through the ContentResolver for the MediaStore DATA column of the first row.
 */
package com.icbc.financesign.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class PathUtils {

    /**
     * 相册返回的Uri对应的文件路径，取不到时为null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // A null cursor is allowed in try-with-resources; a non-null one is always closed.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }
}
