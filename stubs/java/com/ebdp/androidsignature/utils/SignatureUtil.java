package com.ebdp.androidsignature.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the signature library's file writer (not served): writes a signature as a JPEG file
 * in the app's cache folder.
 */
public class SignatureUtil {

    private final Context context;

    public SignatureUtil(Context context) {
        this.context = context;
    }

    /** The path of the JPEG written from the bitmap, "" when it could not be written. */
    public String getSignatureJpgPath(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File file = new File(context.getCacheDir(), "signature_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return "";
        }
    }
}
