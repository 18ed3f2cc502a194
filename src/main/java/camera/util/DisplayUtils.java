/*
 * Reads the default display's width in pixels through WindowManager. getDefaultDisplay is
 * deprecated, which the class-level SuppressWarnings covers.
 */
package camera.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * @Description: 工具类
 * @ClassName: DisplayUtils
 * @PackageName: camera.util
 */
@SuppressWarnings("deprecation")
public class DisplayUtils {
    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
