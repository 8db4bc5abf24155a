/*
 * Stand-in for the Tencent QQ open SDK's entry (com.tencent.tauth.Tencent), which can't be had here:
 * there is no QQ on this device, so each share ends with an error for the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {

    private static final String TAG = "Tencent-stand-in";

    public static void setIsPermissionGranted(boolean granted) {
        Log.d(TAG, "permission granted " + granted);
    }

    public static Tencent createInstance(String appId, Context context) {
        Log.d(TAG, "app id " + appId);
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.d(TAG, "share to QQ " + params);
        listener.onError(new UiError(-1, "QQ未安装"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.d(TAG, "share to Qzone " + params);
        listener.onError(new UiError(-1, "QQ未安装"));
    }
}
