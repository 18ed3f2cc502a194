/*
 * Static helpers for the legacy android.hardware.Camera API: opening and releasing a camera,
 * working out preview and image rotation from the sensor's mounting orientation and the screen
 * rotation, picking a preview size, and turning a YUV preview frame into a Bitmap through an
 * in-memory JPEG. The methods share no state. getOptimalPreviewSize reads the camera's supported
 * preview sizes and passes them to findClosestSize.
 */
package camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * @Description: 相机工具类
 * @ClassName: CameraUtils
 * @PackageName: camera.util
 */
public class CameraUtils {

    public static Camera openCamera(int facingType){
        return Camera.open(facingType);
    }

    /**
     * @Description: 计算相机预览画面的角度
     * @param cameraInfo
     * @param rotation 屏幕旋转角度
     * @return: int
     */
    public static int getDisplayOrientation(Camera.CameraInfo cameraInfo, int rotation) {
        // Adding 360 before % keeps the result non-negative. For a back camera with orientation 90
        // and rotation 0: (90 - 0 + 360) % 360 = 90.
        int result;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            result = (cameraInfo.orientation - rotation + 360) % 360;
        } else {
            // The front camera also compensates for mirroring. For orientation 270 and rotation
            // 90: (360 - 270 - 90 + 360) % 360 = 0.
            result = (360 - cameraInfo.orientation - rotation + 360) % 360;
        }

        return result;
    }

    /**
     * @Description: 计算图片的orientation，主要是将图片矫正
     * @param info
     * @param rotation 屏幕旋转角度
     * @return: int
     */
    public static int getImageRotation(Camera.CameraInfo info, int rotation) {
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            return (info.orientation - rotation + 360) % 360;
        }

        // For a front camera with orientation 270 and rotation 0: (360 - 270) % 360 = 90. The
        // outer % turns 360 into 0 when orientation plus rotation is a multiple of 360.
        return (360 - (info.orientation + rotation) % 360) % 360;
    }

    static public Bitmap yuvToBitmap(byte[] data, int imageFormat, Camera.Size size) {
        return yuvToBitmap(data, imageFormat, size.width, size.height);
    }

    static public Bitmap yuvToBitmap(byte[] data, int imageFormat, int width, int height) {
        // BitmapFactory cannot decode raw YUV, so the frame goes through a JPEG at quality 50 and
        // the resulting Bitmap is lossy. Passing null strides tells YuvImage to assume tightly
        // packed rows.
        YuvImage yuv = new YuvImage(data, imageFormat, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //将当前帧图片压缩放到流里
        yuv.compressToJpeg(new Rect(0, 0, width, height), 50, baos);
        byte[] rawImage = baos.toByteArray();
        return BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
    }

    static public Camera.Size getOptimalPreviewSize(Point screenResolution, Camera camera) {
        Camera.Size selectedSize = null;
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        selectedSize = findClosestSize(rawSupportedSizes, screenResolution); //找到适合的尺寸
        return selectedSize;
    }

    // 完全匹配则直接返回，否则返回面积最大的尺寸
    public static Camera.Size findClosestSize(List<Camera.Size> sizes, Point resolution) {
        // The fallback ranks sizes by width squared plus height squared, not by width times
        // height. For example, 1920x1080 scores 3686400 + 1166400 = 4852800. Because the
        // comparison is >=, a later size with an equal score wins. An empty list makes get(0)
        // throw IndexOutOfBoundsException.
        int size = sizes.size();
        int max = 0;
        int maxPos = 0;
        for (int i = 0; i < size; i++) {
            if(sizes.get(i).width == resolution.x && sizes.get(i).height == resolution.y){
                return sizes.get(i);
            }
            int tempW = sizes.get(i).width;
            int tempH = sizes.get(i).height;
            int temp= Math.abs(tempW * tempW) + Math.abs((tempH * tempH));
            if(temp >= max){
                max = temp;
                maxPos = i;
            }
        }
        return sizes.get(maxPos);
    }

    static public void releaseCamera(Camera camera) {
        if (camera != null) {
            // The preview callback is cleared first so that no further frames reach it while the
            // camera stops and is released. A null camera is ignored.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
    }
}
