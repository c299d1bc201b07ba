package com.ebdp.androidsignature.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the signature library's handwriting recogniser, whose engine is not served: it
 * recognises nothing by itself and reads a signature as the text that its caller last handed it
 * ({@link #setText}).
 */
public class Recognizer {

    private static String text = "";

    public Recognizer(Context context) {
    }

    /** The text that the next signatures are read as. */
    public static void setText(String written) {
        text = written;
    }

    public String recognize(Bitmap signature) {
        return text;
    }
}
