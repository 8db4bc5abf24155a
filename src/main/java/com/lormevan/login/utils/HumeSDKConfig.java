package com.lormevan.login.utils;

import android.content.Context;

import com.bytedance.hume.readapk.HumeSDK;

/**
 * 巨量引擎 Hume 分包渠道号
 */
public class HumeSDKConfig {

    private static HumeSDKConfig instance;

    public static HumeSDKConfig getInstance() {
        if (instance == null) {
            instance = new HumeSDKConfig();
        }
        return instance;
    }

    /**
     * 没有渠道号时为 ""
     */
    public String getChannel(Context context) {
        try {
            String channel = HumeSDK.getChannel(context);
            return channel == null ? "" : channel;
        } catch (Throwable e) {
            return "";
        }
    }
}
