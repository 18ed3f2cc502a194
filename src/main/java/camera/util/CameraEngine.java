/*
 * Drives one android.hardware.Camera for preview. startPreview opens the chosen camera, sets an
 * NV21 preview at a size picked once per camera, and sends output to a display texture or to a
 * placeholder texture. Each frame goes to both the optional PreviewCallback and the container.
 * switchCamera and setPreviewSize release and reopen the camera, but only when it is open. The
 * orientation helpers combine the screen rotation with the sensor mounting angle in cameraInfo,
 * which is filled only once a camera has been opened.
 */
package camera.util;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

import com.sdk.interaction.interactionidentity.easylib.ULSeeCameraContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 相机控制（android.hardware.Camera）：打开、预览、切换、释放，并把预览帧交给回调和相机容器
 * @ClassName: CameraEngine
 * @PackageName: camera.util
 */
@SuppressWarnings("deprecation")
public class CameraEngine {

    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, Camera camera);

        /**
         * 设备只有一个摄像头
         */
        void justOneCamera();

        void openCameraError(Exception exception);

        void openCameraSucceed(Camera camera, int cameraId);
    }

    public Activity activity;
    public ULSeeCameraContainer container;
    public Camera camera;
    /**
     * Starts with the CAMERA_FACING_FRONT constant, which is used directly as the camera index
     * passed to openCamera.
     */
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Null means a size is chosen at the next open; otherwise the size is kept across stopPreview
     * and a later restart.
     */
    public Camera.Size previewSize;
    public SurfaceTexture surfaceTexture;
    // 没有显示用的纹理时，预览输出到这里
    public SurfaceTexture dummyTexture;
    public PreviewCallback previewCallback;

    public CameraEngine(Activity activity, ULSeeCameraContainer container) {
        this.activity = activity;
        this.container = container;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setPreviewCallback(PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    /**
     * 打开相机并开始预览；已在预览时不做任何事
     */
    public synchronized void startPreview() {
        if (camera != null) {
            return;
        }
        try {
            int count = Camera.getNumberOfCameras();
            // justOneCamera is reported before the camera opens, on every start and not only the
            // first.
            if (count == 1 && previewCallback != null) {
                previewCallback.justOneCamera();
            }
            // An out-of-range index falls back to camera 0; on a single-camera device the count is
            // 1, so the default id of 1 becomes 0.
            if (cameraId >= count) {
                cameraId = 0;
            }
            camera = CameraUtils.openCamera(cameraId);
            // Fills cameraInfo for the opened id; the orientation methods read it, so they only
            // reflect a real camera after this has run.
            Camera.getCameraInfo(cameraId, cameraInfo);
            Camera.Parameters parameters = camera.getParameters();
            if (previewSize == null) {
                // Asks CameraUtils for a size near 640x480; the result is reused on later starts
                // until switchCamera clears it or setPreviewSize replaces it.
                previewSize = CameraUtils.getOptimalPreviewSize(new Point(640, 480), camera);
            }
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(getDisplayOrientation());
            // The placeholder is created only once and is kept across restarts until release()
            // frees it.
            if (surfaceTexture == null && dummyTexture == null) {
                dummyTexture = new SurfaceTexture(0);
            }
            // When both textures exist, the display texture is used.
            camera.setPreviewTexture(surfaceTexture != null ? surfaceTexture : dummyTexture);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (previewCallback != null) {
                        previewCallback.onPreviewFrame(data, cam);
                    }
                    // The container receives every frame whether or not a PreviewCallback is set;
                    // previewSize is read when each frame arrives.
                    container.onPreviewFrame(data, cam, previewSize);
                }
            });
            camera.startPreview();
            if (previewCallback != null) {
                previewCallback.openCameraSucceed(camera, cameraId);
            }
            container.onPreviewStarted(camera, previewSize);
        } catch (Exception e) {
            // Any failure while opening or configuring releases the half-opened camera, so a later
            // startPreview can try again from scratch.
            releaseCamera();
            if (previewCallback != null) {
                previewCallback.openCameraError(e);
            }
        }
    }

    /**
     * 停止预览并关闭相机，让出设备；startPreview会重新打开
     */
    public synchronized void stopPreview() {
        releaseCamera();
    }

    /**
     * Unlike stopPreview, this also frees the placeholder texture; the display texture is not
     * released here.
     */
    public synchronized void release() {
        releaseCamera();
        if (dummyTexture != null) {
            dummyTexture.release();
            dummyTexture = null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            CameraUtils.releaseCamera(camera);
            camera = null;
        }
    }

    public synchronized void switchCamera() {
        // Toggles between the front and back constants and clears previewSize so the new camera
        // picks its own size; if the camera is closed, only the id changes and the next
        // startPreview uses it.
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        previewSize = null;
        if (camera != null) {
            releaseCamera();
            startPreview();
        }
    }

    /**
     * 显示用的纹理；null表示保持当前纹理不变
     */
    public synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // When the camera is running, the preview is stopped, pointed at the new texture and
        // restarted; errors are only printed, and the field keeps the new texture either way.
        if (surfaceTexture == null || surfaceTexture == this.surfaceTexture) {
            return;
        }
        this.surfaceTexture = surfaceTexture;
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public synchronized void setPreviewSize(Camera.Size size) {
        previewSize = size;
        if (camera != null) {
            releaseCamera();
            startPreview();
        }
        // The container is told the new size even while the camera is closed.
        container.updatePreviewSize(size);
    }

    public List<Camera.Size> getSupportedPreviewSizes() {
        if (camera == null) {
            // Returns an empty list while the camera is closed, because the sizes come from the
            // open camera's parameters.
            return new ArrayList<Camera.Size>();
        }
        return camera.getParameters().getSupportedPreviewSizes();
    }

    /**
     * 屏幕旋转角度：0、90、180、270
     */
    public int getDeviceOrientation() {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 摄像头传感器的安装角度
     */
    public int getCameraOrientation() {
        return cameraInfo.orientation;
    }

    /**
     * 预览画面的显示角度（Camera.setDisplayOrientation的参数）
     */
    public int getDisplayOrientation() {
        return CameraUtils.getImageRotation(cameraInfo, getDeviceOrientation());
    }

    /**
     * 预览帧转正所需的顺时针旋转角度
     */
    public int getRotation() {
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras add the screen rotation and back cameras subtract it; for example a
            // front sensor at 270 with the screen at 90 gives (270+90)%360 = 0, and a back sensor
            // at 90 with the screen at 0 gives 90.
            return (cameraInfo.orientation + getDeviceOrientation()) % 360;
        }
        return (cameraInfo.orientation - getDeviceOrientation() + 360) % 360;
    }

    /**
     * 人脸框从帧坐标转到显示坐标的旋转角度
     */
    public int getFaceOrientation() {
        return getDisplayOrientation();
    }

    /**
     * 预览帧经旋转（加rotation）后宽高是否互换
     */
    public boolean isRotated(int rotation) {
        // True when the total is 90 or 270 degrees; for example a display angle of 90 plus a
        // rotation of 0 gives 90, so width and height swap, while 90 plus 90 gives 180 and they do
        // not.
        return (getDisplayOrientation() + rotation) % 180 == 90;
    }
}
