package com.pelmeria.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;
    private boolean previewing;//标识

    /**
     * 视图大小的最简单的比率
     */
    private AspectRatio aspectRatio;

    /**
     * 每个相机 不同数量的比率
     */
    private final RatioSizeMap ratioSizes = new RatioSizeMap();

    /**
     * 我们选择的摄像机支持的所有比率,正方形除外.
     */
    private final RatioSizeMap cachedRatioSizes = new RatioSizeMap();

    /**
     * 生成显示方向.
     * Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180,
     * Surface.ROTATION_270
     */
    private int displayRotation;

    private Context context;

    /**
     * The context must be an Activity. It is cast here and again in surfaceCreated, and
     * displayRotation is read only once.
     */
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.context = context;
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);  // 通知这个holder什么时候被创建和销毁
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        displayRotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        this.aspectRatio = AspectRatio.of(16, 9);

    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            //配置宽高比率
            aspectRatio = computeAspectRatio((Activity) context);
            // surfaceDestroyed released the camera; a surface made again opens it anew.
            if (camera == null) {
                camera = Camera.open();
            }
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            int width = 400;
            int height = 800;
            try {
                // 设置预览大小
                List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                // Takes the first listed size with width >= 400 and height >= 800. If there is
                // only one size, or none matches, 400x800 is tried.
                if(previewSizes.size() > 1) {
                    for(Camera.Size size : previewSizes) {
                        if(size.width >= 400 && size.height >= 800) {
                            width = size.width;
                            height = size.height;
                            break;
                        }
                    }
                }

                // 设置值, 注意: 如果您的相机使用的高宽相反，（true width和heigh不一样）那么，将 'width' 改成 'heigh', 没有这个效果，图像看起来会被拉伸
                // A size the camera does not list would make setParameters throw, so the
                // camera's own size is kept then.
                if (previewSizes.contains(camera.new Size(width, height))) {
                    parameters.setPreviewSize(width, height);
                }
                if (parameters.getSupportedPictureSizes().contains(camera.new Size(width, height))) {
                    parameters.setPictureSize(width, height);
                }
            } catch (Exception e) {
                // A failure while setting the size is only logged, and the remaining parameters
                // are still applied.
                Log.e("MyCameraDemo", e.toString());
            }

            // 设置拍照图片格式.
            parameters.setPictureFormat(ImageFormat.JPEG);

            // Sets the rotation angle in degrees relative to the orientation of the camera.
            parameters.setRotation(90);

            // 设置相机参数
            camera.setParameters(parameters);

            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Set only after startPreview returns, so surfaceDestroyed releases the camera only
            // when the preview has actually started.
            previewing = true;
        } catch (IOException e) {
            Log.e("CameraPreview", "相机预览错误: " + e.getMessage());
         }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //若预览界面不存在或改动时不做操作
        if (holder.getSurface() == null) {
            return;
        }
        //预览前先停止
        camera.stopPreview();
        try {
            // Uses the holder field rather than the callback argument.
            camera.setPreviewDisplay(this.holder);



        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //相机释放调
        if (camera != null && previewing) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
    private AspectRatio computeAspectRatio(Activity activity) {
        int w = activity.getWindow().getDecorView().getWidth();
        int h = activity.getWindow().getDecorView().getHeight();
        // Height is passed first, so a portrait window gives a numerator larger than the
        // denominator. If the decor view has not been laid out yet, both values are 0 and of()
        // throws.
        return AspectRatio.of(h,w);
    }
}
