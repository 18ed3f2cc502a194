package com.pelmeria.camera;

import android.content.Context;
import android.os.Build;

import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.f_2;

import java.util.List;

public class PermissionRequester {

    public interface PermissionCallback {
        void onGranted(Context context);
        void onDenied(Context context);
    }

    public static void requestPermissions(Context context, PermissionCallback callback, String[]... permissionsGroup) {
        // The test is strictly greater than M, so on M and below onGranted fires without any
        // check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            boolean isAllStatesEnough = b_2.a(context, permissionsGroup);
            if (!isAllStatesEnough) {
                b_2.a(context)
                        .a()
                        .a(permissionsGroup)
                        .a((context1, permissions, executor) ->
                                onRationale(context1, permissions, executor))
                        .a(data -> notifyGranted(callback,context, data))
                        .b(data -> notifyDenied(callback,context, data))
                        .k_();
            } else {
                // When every permission is already held, onGranted fires synchronously, before
                // this method returns.
                callback.onGranted(context);
            }
        } else {
            callback.onGranted(context);
        }
    }

    private static void onRationale(Context context, List permissions, f_2 executor) {
          // No rationale is ever shown; executor.b() is called straight away.
          executor.b();
    }

    private static void notifyGranted(PermissionCallback callback,Context context, List permissions) {
        callback.onGranted(context);
    }

    private static void notifyDenied(PermissionCallback callback,Context context, List permissions) {
       callback.onDenied(context);
    }
}
