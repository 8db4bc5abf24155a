/*
 * Rewarded video plugin contract: ads are loaded and shown with a JSON option string, and
 * purchases are reported as string maps.
 */
package com.u8.sdk;

import android.content.Context;

import java.util.Map;

/**
 * 视频广告插件 (类型 9)
 */
public interface IVideo {
    boolean isSupportMethod(String methodName);

    void loadRewardVideoAd(Context context, String json);

    void showRewardVideoAd(Context context, String json);

    void onPurchaseReport(Map<String, String> callbackInfo);
}
