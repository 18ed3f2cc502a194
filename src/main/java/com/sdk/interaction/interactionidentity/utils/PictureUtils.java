/*
 * Compresses a bitmap to JPEG at quality 90 and returns it as single-line Base64; the bitmap is
 * left unrecycled for the caller.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class PictureUtils {

    /**
     * Bitmap转JPEG的Base64串
     */
    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
