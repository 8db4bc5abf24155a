/*
 * Stand-in for the Pangle (CSJ) ad SDK's entry (com.bytedance.sdk.openadsdk.TTAdSdk), which can't be
 * had here. Init succeeds when the config names an app id; the ad manager it gives makes ad
 * requests only after that.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class TTAdSdk {

    static final String TAG = "Pangle-stand-in";
    /** The config of the last successful init, or null. */
    static TTAdConfig config;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        if (TextUtils.isEmpty(adConfig.appId)) {
            callback.fail(4000, "缺少 app id");
            return;
        }
        config = adConfig;
        Log.d(TAG, "init app " + adConfig.appId + " " + adConfig.appName);
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
