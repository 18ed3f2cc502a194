/*
 * Colours the status bar and, from Android 6.0, picks dark or light icons to match. Translucent
 * status is cleared and bar-background drawing enabled first, because setStatusBarColor has no
 * visible effect without them.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 状态栏设为color；浅色背景时状态栏图标改为深色
     */
    public static void immerse(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Perceived brightness weights the 0-255 channels by 0.299, 0.587 and 0.114, and
            // anything above 160 counts as light. White scores 255 and gets dark icons; pure red
            // scores 76 and gets light icons.
            boolean light = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 160;
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
