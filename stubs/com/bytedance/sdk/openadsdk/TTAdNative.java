/*
 * Stand-in for the Pangle (CSJ) ad SDK's ad loader (com.bytedance.sdk.openadsdk.TTAdNative). A reward
 * video request fails before a successful init or without a code id; otherwise the ad is handed over
 * loaded (onRewardVideoAdLoad) and then announced cached, by both forms of onRewardVideoCached.
 */
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;
import android.util.Log;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        Log.d(TTAdSdk.TAG, "load reward video " + slot);
        if (TTAdSdk.config == null) {
            listener.onError(4001, "SDK 未初始化");
        } else if (TextUtils.isEmpty(slot.codeId)) {
            listener.onError(40004, "代码位为空");
        } else {
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        }
    }
}
