/*
 * Stand-in for the Pangle (CSJ) ad SDK's ad manager (com.bytedance.sdk.openadsdk.TTAdManager).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdManager {

    /** The stand-in asks for nothing; it logs what the app's controller lets the SDK use. */
    public void requestPermissionIfNecessary(Context context) {
        TTCustomController c = TTAdSdk.config == null ? null : TTAdSdk.config.controller;
        if (c != null) {
            Log.d(TTAdSdk.TAG, "may use location " + c.isCanUseLocation() + " phone state " + c.isCanUsePhoneState()
                    + " wifi state " + c.isCanUseWifiState() + " storage " + c.isCanUseWriteExternal()
                    + " app list " + c.alist());
        }
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
