/*
 * Requests, in one system dialog, only those permissions in PERMISSIONS that the activity doesn't
 * already hold.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入主页时检查并申请应用需要的权限
 */
public class PermissionsUtils {

    /**
     * Results come back to the activity's onRequestPermissionsResult with this code.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * 定位(附近门店、报修)、拍照、存储图片、读取设备号
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    public static void checkAndRequestPermissions(Activity activity) {
        List<String> needRequest = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (!PermissionUtils.hasSelfPermissions(activity, permission)) {
                needRequest.add(permission);
            }
        }
        // When everything is already granted, no request is made and no result callback follows.
        if (needRequest.size() > 0) {
            ActivityCompat.requestPermissions(activity, needRequest.toArray(new String[needRequest.size()]), REQUEST_CODE);
        }
    }
}
