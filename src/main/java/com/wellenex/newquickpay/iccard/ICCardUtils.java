/*
 * Reports whether the package com.unionpay.mobileposservice is installed: getPackageInfo throws
 * NameNotFoundException when it is absent, and that becomes false.
 */
package com.wellenex.newquickpay.iccard;

import android.content.Context;
import android.content.pm.PackageManager;

public class ICCardUtils {

    /**
     * 是否已安装银联控件服务插件
     */
    public static boolean hasPlug(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.unionpay.mobileposservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
