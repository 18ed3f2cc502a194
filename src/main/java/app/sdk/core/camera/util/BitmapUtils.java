/*
 * Rotates and optionally mirrors a bitmap into a new one.
 */
package app.sdk.core.camera.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

    /**
     * 旋转rotation度并按需翻转，返回新图（源图被回收）
     */
    public static Bitmap createBitmap(Bitmap source, int rotation, boolean flipX, boolean flipY) {
        Matrix matrix = new Matrix();
        matrix.postScale(flipX ? -1 : 1, flipY ? -1 : 1);
        // postRotate comes after postScale, so the flips are applied before the rotation.
        matrix.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // createBitmap can hand back the source itself when the matrix changes nothing; recycling
        // only when the two differ keeps the returned bitmap usable.
        if (result != source) {
            source.recycle();
        }
        return result;
    }
}
