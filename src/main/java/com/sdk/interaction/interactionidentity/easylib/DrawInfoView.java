/*
 * Overlay view that hands all drawing to a Painter, scaled from preview pixels to this view's
 * width so that shapes computed on the preview line up on screen. Both setters use postInvalidate,
 * so they may be called from a non-UI thread.
 */
package com.sdk.interaction.interactionidentity.easylib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import camera.util.Painter;

/**
 * 预览上的叠加绘制层：由Painter绘制，按本View宽度与预览宽度之比缩放
 */
public class DrawInfoView extends View {
    public Painter painter;
    public int previewWidth;
    public int previewHeight;

    public DrawInfoView(Context context) {
        super(context);
    }

    public DrawInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawInterface(Painter painter) {
        this.painter = painter;
        postInvalidate();
    }

    /**
     * @param check 为true时尺寸未变则不重绘
     */
    public void setPreviewSize(int width, int height, boolean check) {
        // When check is true, an unchanged size skips the redraw; when it is false, even the same
        // size forces one.
        if (check && width == previewWidth && height == previewHeight) {
            return;
        }
        previewWidth = width;
        previewHeight = height;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setDrawInterface supplies a painter.
        if (painter == null) {
            return;
        }
        // The scale is view width over preview width, and height is ignored: a 1080-px view over a
        // 720-px preview gives 1.5. Until a positive preview width is set, the painter draws
        // unscaled.
        if (previewWidth > 0) {
            painter.drawWithScale(canvas, getWidth() * 1f / previewWidth);
        } else {
            painter.draw(canvas);
        }
    }
}
