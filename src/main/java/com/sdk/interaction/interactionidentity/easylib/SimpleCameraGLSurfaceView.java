/*
 * Camera preview view that adds nothing to BaseCameraGLSurfaceView; its two constructors only pass
 * through, so it can be created in code or inflated from XML.
 */
package com.sdk.interaction.interactionidentity.easylib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只显示预览画面、不叠加其他绘制的相机视图
 */
public class SimpleCameraGLSurfaceView extends BaseCameraGLSurfaceView {
    public SimpleCameraGLSurfaceView(Context context) {
        super(context);
    }

    public SimpleCameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
