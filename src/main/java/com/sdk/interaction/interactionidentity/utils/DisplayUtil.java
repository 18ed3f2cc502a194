/*
 * Window helpers: one overrides the current window's brightness, the other grows a rectangle
 * evenly around its centre.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.app.Activity;
import android.graphics.RectF;
import android.view.WindowManager;

public class DisplayUtil {

    /**
     * 设置窗口亮度，0~1；-1恢复系统亮度
     */
    public static void setWindowBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 返回四边各向外扩展1/5宽高的新矩形，原矩形不变
     */
    public static RectF expandRect(RectF rect) {
        // Each side moves out by one fifth of the size, so the width grows by 40%: 0,0..100,50
        // becomes -20,-10..120,60.
        float dx = rect.width() / 5;
        float dy = rect.height() / 5;
        return new RectF(rect.left - dx, rect.top - dy, rect.right + dx, rect.bottom + dy);
    }
}
