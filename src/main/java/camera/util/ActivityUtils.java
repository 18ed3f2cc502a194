/*
 * Null-safe helpers for an Activity and a Throwable. One reports whether an activity is still
 * usable, and checks isDestroyed only on API 17 and above, where that method exists. The other
 * returns a throwable's message, or the text "null".
 */
package camera.util;

import android.app.Activity;
import android.os.Build;

/**
 * @Description: 工具类
 * @ClassName: ActivityUtils
 * @PackageName: camera.util
 */
public class ActivityUtils {

    /**
     * 判断当前Activity是否仍然存活
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isFinishing() && !activity.isDestroyed();
        } else {
            return !activity.isFinishing();
        }
    }

    /**
     * @Description: getErrorMessage
     * @param tr
     * @return: java.lang.String
     */
    public static String getErrorMessage(Throwable tr) {
        if (tr == null) {
            return "null";
        }
        // A non-null throwable that has no message still yields null here.
        return tr.getMessage();
    }
}
