/*
 * Draws a green corner-bracket marker where the user taps over the camera preview and asks the
 * legacy Camera API to focus and meter there. focusAt keeps the tapped square in view pixels for
 * drawing, converts it to the camera's -1000..1000 area space and passes it to focusOnArea. The
 * focusing flag then blocks new focus requests until setFoucuing(false) clears it, and
 * clearFocusArea removes the marker.
 */
package com.pelmeria.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class OverCameraView extends AppCompatImageView {

    private Paint paint;
    private Rect focusRect;
    /**
     * Set true once an autofocus starts; only setFoucuing sets it back to false.
     */
    private boolean focusing;
    private  Context context ;
    public OverCameraView(Context context) {
        this(context, null);
    }

    public OverCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }
    //设置聚焦状态
    public void setFoucuing(boolean focusing) {
        this.focusing = focusing;
    }
    //聚焦处理
    public void focusAt(Camera camera, Camera.AutoFocusCallback autoFocusCallback,float x, float y) {
       // A 200-pixel square centred on the touch. On a 1080-pixel-wide screen with x = 540,
       // integer division gives left = 440 * 2000 / 1080 - 1000 = -186 and right = 640 * 2000 /
       // 1080 - 1000 = 185.
       focusRect = new Rect((int)(x-100),(int)(y-100),(int)(x+100),(int)(y+100));
         //将UI焦点区域转化为相机的2000*2000的坐标系范围内的区域
        int left = focusRect.left * 2000 / getScreenWidth(context) - 1000;
        int top = focusRect.top * 2000 / getScreenHeight(context) - 1000;
        int right = focusRect.right * 2000 / getScreenWidth(context) - 1000;
        int bottom = focusRect.bottom * 2000 / getScreenHeight(context) - 1000;
        //限制在(-1000,-1000)到(1000, 1000)的范围内
        if (left < -1000) {
            left = -1000;
        }
        if (top < -1000) {
            top = -1000;
        }
        if (right > 1000) {
            right = 1000;
        }
        if (bottom > 1000) {
            bottom = 1000;
        }
        // The camera gets the converted rectangle while focusRect keeps pixels; postInvalidate
        // redraws the marker and may be called off the UI thread.
        focusOnArea(camera,autoFocusCallback,new Rect(left, top, right, bottom));
        postInvalidate();
    }
    /**
     * 设置聚焦区域
     * @param autoFocusCallback 自动聚焦回调
     * @param rect 聚焦区域
     */
    public void focusOnArea(Camera camera, Camera.AutoFocusCallback autoFocusCallback,Rect rect) {
        if (camera != null && !focusing) {
            try {
                List<Camera.Area> areList = new ArrayList<>();
                // Weight 1000 is the top of the allowed range; one area drives both focus and
                // metering.
                Camera.Area area = new Camera.Area(rect, 1000);
                areList.add(area);
                Camera.Parameters params = camera.getParameters();
                params.setFocusAreas(areList);
                params.setMeteringAreas(areList);
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // Any running autofocus is cancelled before the new areas are applied and a new
                // one is started.
                camera.cancelAutoFocus();
                camera.setParameters(params);
                camera.autoFocus(autoFocusCallback);
                // Set only after autoFocus returns; an exception is logged and leaves focusing
                // false, so the next tap can retry.
                focusing = true;
            } catch (Exception e) {
                Log.e("设置相机参数异常",e.getMessage());
            }
        }
    }

    public void clearFocusArea() {
        focusRect = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The marker is drawn before super.onDraw, so an image drawable, if set, paints over it.
        drawFocusRect(canvas);
        super.onDraw(canvas);
    }

    public static int getScreenHeight(Context context) {
        return  ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    public static  int getScreenWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }




    /**
     * Each corner gets two 20-pixel bars about 2 pixels thick just outside the square, forming an
     * L; the top-left pair runs from left-2 to left+20 above top and from top to top+20 left of
     * left.
     */
    private void drawFocusRect(Canvas canvas) {

        if (focusRect != null) {
            /***
             * 绘制外框四个角的线条
             */
            canvas.drawRect(focusRect.left - 2, focusRect.bottom, focusRect.left + 20, focusRect.bottom + 2, paint);
            canvas.drawRect(focusRect.left - 2, focusRect.bottom - 20, focusRect.left, focusRect.bottom, paint);
            canvas.drawRect(focusRect.left - 2, focusRect.top - 2, focusRect.left + 20, focusRect.top, paint);
            canvas.drawRect(focusRect.left - 2, focusRect.top, focusRect.left, focusRect.top + 20, paint);
            canvas.drawRect(focusRect.right - 20, focusRect.top - 2, focusRect.right + 2, focusRect.top, paint);
            canvas.drawRect(focusRect.right, focusRect.top, focusRect.right + 2, focusRect.top + 20, paint);
            canvas.drawRect(focusRect.right - 20, focusRect.bottom, focusRect.right + 2, focusRect.bottom + 2, paint);
            canvas.drawRect(focusRect.right, focusRect.bottom - 20, focusRect.right + 2, focusRect.bottom, paint);

        }
    }


}
