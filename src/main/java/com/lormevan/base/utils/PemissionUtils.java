/*
 * Checks the permissions in PERMISSIONS and, if any are not granted, asks for them through
 * MPermissionUtils, which calls done once the system answers. Otherwise done runs right away on
 * the calling thread.
 */
package com.lormevan.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动时申请 SDK 需要的权限; 申请结束 (同意或拒绝) 或无需申请时回调一次 done
 */
public class PemissionUtils {

    private static final int REQUEST_CODE = 0x0596;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    public interface IPermission {
        void done();
    }

    public static void getPemission(Activity activity, IPermission permission) {
        List<String> missing = new ArrayList<>();
        // Before API 23 there are no runtime checks, so nothing is counted as missing and done is
        // called immediately.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String p : PERMISSIONS) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
        }
        if (missing.isEmpty()) {
            permission.done();
            return;
        }
        // Only the missing permissions are requested.
        MPermissionUtils.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE, permission);
    }
}
