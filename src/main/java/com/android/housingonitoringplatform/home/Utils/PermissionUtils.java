/*
 * Static checks over the runtime permission system: whether all given permissions are held,
 * whether a grant-result array is fully granted, and whether any permission calls for a rationale.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限判断
 */
public class PermissionUtils {

    /**
     * 是否已拥有全部权限
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first missing permission, and an empty argument list returns true.
                return false;
            }
        }
        return true;
    }

    /**
     * 申请结果是否全部允许
     */
    public static boolean verifyPermissions(int... grantResults) {
        // An empty result array counts as not granted, unlike the empty case of
        // hasSelfPermissions.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否需要向用户解释权限(用户拒绝过但没有选择不再提示)
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // True as soon as any one permission qualifies.
                return true;
            }
        }
        return false;
    }
}
