/*
 * Turns camera preview frames into upright bitmaps and crops regions out of them. An NV21 frame
 * becomes a bitmap through CameraUtils, then a single matrix applies the rotation and front-camera
 * mirroring in one copy.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;

import camera.util.CameraUtils;

/**
 * 预览帧处理（android.graphics实现）：NV21转Bitmap并旋转、镜像，按区域裁剪
 */
public class OpencvUtils {

    /**
     * @param cameraId 前置摄像头的帧做水平镜像
     * @param rotation 顺时针旋转角度
     */
    public static Bitmap nv21ToRgbaMatRotateFlip(byte[] nv21, int cameraId, int rotation, int width, int height) {
        Bitmap frame = CameraUtils.yuvToBitmap(nv21, ImageFormat.NV21, width, height);
        Matrix matrix = new Matrix();
        // Rotation is applied before the mirror, so the flip runs across the vertical axis of the
        // already rotated image.
        matrix.postRotate(rotation);
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        Bitmap result = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        // createBitmap may hand back the source itself, so the intermediate is recycled only when
        // a new bitmap was made.
        if (result != frame) {
            frame.recycle();
        }
        return result;
    }

    /**
     * 裁剪出area（超出部分截掉）；area为null时返回原图
     */
    public static Bitmap getCroppedImage(Bitmap image, Rect area) {
        if (area == null) {
            return image;
        }
        Rect crop = new Rect(area);
        // The area is clipped to the image: (-10,-10,50,50) on a 100x100 image becomes
        // (0,0,50,50). If nothing overlaps, the whole image is returned instead of a failing empty
        // crop.
        if (!crop.intersect(0, 0, image.getWidth(), image.getHeight())) {
            return image;
        }
        return Bitmap.createBitmap(image, crop.left, crop.top, crop.width(), crop.height());
    }
}
