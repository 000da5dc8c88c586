/*
 * Checks whether a runtime permission is granted; when it is not, shows a toast with the caller's
 * reminder or a default message.
 */
package com.dalvovex.compass.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    /**
     * 检查权限
     *
     * @param permission 敏感权限. 例如: Manifest.permission.ACCESS_FINE_LOCATION
     * @param remind     提示
     * @return 是否已授予该权限
     */
    public static boolean checkPermission(Context context, String permission,String remind) {
        int res = ContextCompat.checkSelfPermission(context, permission);
        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // A null or empty remind falls back to the built-in text; both cases use the
            // success-styled toast.
            if (remind != null && !remind.equals("")) {
                ToastUtils.showSuccess( remind);
            } else {
                ToastUtils.showSuccess( "没有相关权限!");
            }
            return false;
        }
    }
}
