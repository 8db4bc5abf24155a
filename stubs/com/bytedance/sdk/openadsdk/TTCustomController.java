/*
 * Stand-in for the Pangle (CSJ) ad SDK's privacy controller (com.bytedance.sdk.openadsdk
 * .TTCustomController): the app overrides what the SDK may use; by default it may use all.
 */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean alist() {
        return true;
    }
}
