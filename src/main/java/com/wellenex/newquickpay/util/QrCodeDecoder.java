/*
 * Decodes a barcode from an image file or a bitmap with ZXing. decodeQrFromPath loads a
 * downsampled bitmap and passes it to decodeQrCode. That method turns the bitmap's ARGB pixels
 * into a luminance source and decodes it with a HybridBinarizer, then tries once more with a
 * GlobalHistogramBinarizer if that fails. Every call reads one shared static hint map, which lists
 * many 1D and 2D formats, not only QR. A null return means neither pass found a code.
 */
package com.wellenex.newquickpay.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QrCodeDecoder {
    /**
     * A single mutable map filled once in the static block and passed to every decode call.
     */
    public static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.AZTEC);
        formats.add(BarcodeFormat.CODABAR);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.MAXICODE);
        formats.add(BarcodeFormat.PDF_417);
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.RSS_14);
        formats.add(BarcodeFormat.RSS_EXPANDED);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        // ZXing checks only whether the TRY_HARDER key is present, so the QR_CODE value stored
        // here has no effect of its own.
        HINTS.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }


    public static String decodeQrFromPath(String path) {
        // A null bitmap from a failed load is not checked here; decodeQrCode catches the exception
        // it causes and returns null.
        Bitmap bitmap = loadBitmapForDecode(path);
        return decodeQrCode(bitmap);
    }


    public static String decodeQrCode(Bitmap bitmap) {
        RGBLuminanceSource source = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Holds one packed ARGB int per pixel, so memory grows with width times height, which
            // is why the file-based path downsamples first.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader reader = new MultiFormatReader();
            // Throws when no barcode is found, which sends control to the fallback below.
            Result result = reader.decode(bitmap1, HINTS);
            return result.getText();
        } catch (Exception e) {
            e.printStackTrace();
            // Retry with the global histogram binarizer
            try {
                // If the failure came before the source was built, for example on a null bitmap,
                // there is nothing to retry and null is returned.
                if (source != null) {
                    // Reuses the same luminance source, changing only how it is thresholded to
                    // black and white.
                    BinaryBitmap bitmap1 = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    MultiFormatReader reader = new MultiFormatReader();
                    Result result = reader.decode(bitmap1, HINTS);
                    return result.getText();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }
    }


    private static Bitmap loadBitmapForDecode(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Sampling keys on height alone: a 1600-pixel-high image gives 1600/400=4, and
            // anything under 400 pixels gives 0, which is raised to 1.
            int sampleSize = options.outHeight / 400;
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            return null;
        }
    }

}
