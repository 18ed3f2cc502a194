/*
 * Prepares photos on disk for upload and decodes them at reduced size. compressImage decodes a
 * downsampled bitmap, turns it upright from its EXIF orientation, and rewrites the same file as
 * JPEG. decodeSampledBitmap takes two passes: it reads the image bounds, then decodes with a
 * sample size from calculateInSampleSize. encodeFileToBase64 turns a file's bytes into Base64
 * text. Decoding and I/O failures are caught and turned into a fallback value rather than thrown.
 */
package com.wellenex.newquickpay.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * Rewrites the image file in place, since the output path equals the input path. On any
     * failure the original path comes back unchanged; a file that does not decode is left as it is.
     */
    public static String compressImage(String imageUri) {
        String filePath = new File(imageUri).getPath();
        // A null result means the file could not be decoded, and the path is returned without
        // touching the file.
        Bitmap bmp = decodeSampledBitmap(imageUri);
        if (bmp == null) {
            return imageUri;
        }
        // The angle is read from the original file before it is overwritten, since the JPEG
        // rewrite does not copy the EXIF data.
        int angle = getExifRotation(imageUri);
        if (angle != 0) {
            bmp = rotateBitmap(angle, bmp);
        }
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                // Creates any missing parent directories so that opening the output stream does
                // not fail on a new path.
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);

            // Quality 50 is a lossy JPEG setting, and it replaces the original file contents
            // whatever format the file had.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return imageUri;
        }
        return file.getPath();
    }

    public static Bitmap decodeSampledBitmap(String imageUri) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, with no pixel memory allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUri, options);

        // Targets about 480 wide by 800 high; the decoder may round a non-power-of-two sample size
        // down to a power of two.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imageUri, options);
    }

    public static Bitmap rotateBitmap(final int angle, final Bitmap bmp) {
        Bitmap retVal;
        if (bmp != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // Builds a new rotated bitmap with filtering on; for 90 or 270 degrees its width and
            // height come out swapped.
            retVal = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrix, true);
        } else {
            return bmp;
        }
        return retVal;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 1200 by 1600 image gives heightRatio round(2.0)=2 and widthRatio
        // round(2.5)=3, and the smaller value, 2, is kept, so both sides end up at or above the
        // target. Images within 480 by 800 keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            int rotationAmount = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationParam = 0;
            // Orientations other than these four, such as the mirrored ones, are left at 0 and so
            // are not rotated.
            switch (rotationAmount) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotationParam = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationParam = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationParam = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationParam = 270;
                    break;
            }
            return rotationParam;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when the EXIF data cannot be read; the image is then treated as upright.
        return 0;
    }

    public static String encodeFileToBase64(String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            String base64 = null;
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(picPath);
                // The buffer is sized from available() before a single read into it.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                // Base64.DEFAULT wraps the output with line breaks.
                base64 = Base64.encodeToString(buffer, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return base64;
        }
        // A null or empty path gives null, and so does a read failure inside the try.
        return null;
    }

}
