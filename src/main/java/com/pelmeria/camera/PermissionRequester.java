/*
 * Checks the requested runtime permissions and reports the result through a two-method callback.
 * If every permission is already held, onGranted fires at once. Otherwise the request goes through
 * AndPermission, and its grant or denial is forwarded to the callback.
 */
package com.pelmeria.camera;

import android.content.Context;
import android.os.Build;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class PermissionRequester {

    /**
     * Both methods receive the context given to requestPermissions, not the one the library passes
     * back.
     */
    public interface PermissionCallback {
        void onGranted(Context context);
        void onDenied(Context context);
    }

    /**
     * Each varargs argument is a group of permission names; all groups are checked and requested
     * together.
     */
    public static void requestPermissions(Context context, PermissionCallback callback, String[]... permissionsGroup) {
        // Runtime permissions start at M; below it onGranted fires without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isAllStatesEnough = AndPermission.hasPermissions(context, permissionsGroup);
            if (!isAllStatesEnough) {
                AndPermission.with(context)
                        .runtime()
                        .permission(permissionsGroup)
                        .rationale((context1, permissions, executor) ->
                                onRationale(context1, permissions, executor))
                        .onGranted(data -> notifyGranted(callback,context, data))
                        .onDenied(data -> notifyDenied(callback,context, data))
                        .start();
            } else {
                callback.onGranted(context);
            }
        } else {
            callback.onGranted(context);
        }
    }

    private static void onRationale(Context context, List permissions, RequestExecutor executor) {
          // No rationale is ever shown; executor.execute() is called straight away.
          executor.execute();
    }

    /**
     * The granted list is dropped; the callback only learns that the request succeeded, and
     * notifyDenied does the same for denial.
     */
    private static void notifyGranted(PermissionCallback callback,Context context, List permissions) {
        callback.onGranted(context);
    }

    private static void notifyDenied(PermissionCallback callback,Context context, List permissions) {
       callback.onDenied(context);
    }
}
