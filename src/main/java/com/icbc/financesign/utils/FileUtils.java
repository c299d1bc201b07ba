/*
 * File helpers: the external storage root, or null when it is not mounted, and a delete that logs
 * a failure instead of throwing.
 */
package com.icbc.financesign.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * 外部存储根目录，未挂载时为null
     */
    public static String getRootPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    public static void deleteFile(File file) {
        // A null or missing file is a no-op.
        if (file != null && file.exists() && !file.delete()) {
            LogUtil.d("删除文件失败：" + file.getPath());
        }
    }
}
