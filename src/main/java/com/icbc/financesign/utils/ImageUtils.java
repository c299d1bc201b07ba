/*
 * Re-encodes a bitmap as JPEG, lowering quality in steps of 10 until the output fits 500KB, then
 * decodes the bytes back into a new Bitmap.
 */
package com.icbc.financesign.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    private static final int MAX_SIZE = 500 * 1024;

    /**
     * 降低JPEG质量直到不超过500KB
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // For example, 900KB at 100, 600KB at 90 and 450KB at 80 stops at 80. Quality never goes
        // below 10, so the result can still exceed the limit.
        while (out.size() > MAX_SIZE && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
