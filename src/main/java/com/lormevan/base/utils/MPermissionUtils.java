/*
 * Remembers one callback per request code between asking for permissions and receiving the
 * system's answer.
 */
package com.lormevan.base.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 权限申请结果分发: Activity 的 onRequestPermissionsResult 经 PrisaNo/YingApi 转到这里
 */
public class MPermissionUtils {

    private static final Map<Integer, PemissionUtils.IPermission> sPending = new HashMap<>();

    static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                   PemissionUtils.IPermission callback) {
        // A second request with the same code replaces the earlier callback, so only the latest
        // one gets done.
        sPending.put(requestCode, callback);
        activity.requestPermissions(permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry makes each callback fire at most once. done is called whatever
        // grantResults holds, and unknown codes are ignored.
        PemissionUtils.IPermission callback = sPending.remove(requestCode);
        if (callback != null) {
            callback.done();
        }
    }
}
