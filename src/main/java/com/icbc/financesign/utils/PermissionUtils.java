/*
 * Checks each requested permission and asks only for the missing ones under the caller's
 * requestCode. It returns true only when all are already granted. False means a request is now in
 * flight and the answer comes later to the activity.
 */
package com.icbc.financesign.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查权限，缺少时以requestCode申请（结果见onRequestPermissionsResult）
 */
public class PermissionUtils {

    //Android 13 起不再授予 READ/WRITE_EXTERNAL_STORAGE，读图片改用 READ_MEDIA_IMAGES
    private static final boolean MEDIA_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;

    /**
     * From API 33 only CAMERA is checked; earlier versions also need WRITE_EXTERNAL_STORAGE. For
     * example, below 33 with the camera granted and storage denied, only storage is requested and
     * the result is false.
     */
    public static boolean checkCameraPermissions(Activity activity, int requestCode) {
        return MEDIA_PERMISSIONS ? check(activity, requestCode, Manifest.permission.CAMERA)
                : check(activity, requestCode, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkExternalPermissions(Activity activity, int requestCode) {
        return check(activity, requestCode, MEDIA_PERMISSIONS ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Collecting the missing permissions first means already granted ones are never asked for
     * again.
     */
    private static boolean check(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // With more than one permission missing, the user sees a single request for all of them.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
