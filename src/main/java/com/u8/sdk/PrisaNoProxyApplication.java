package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.prisano.PrisaNo;

/**
 * Application hook that initializes PrisaNo as early as possible, at app creation.
 */
public class PrisaNoProxyApplication implements IApplicationListener {
    public String TAG = "U8Ying";
    private SDKParams params;
    public static String yingchannelid;
    public static String toutiaoappid;

    @Override
    public void onProxyCreate() {
        // Must run before any Ying call that uses PrisaNo.getInstance() from an activity.
        PrisaNo.getInstance().ApplicationOnCreat(U8SDK.getInstance().getApplication());
        Log.d(TAG, "准备 PrisaNo Application 成功");
        params = U8SDK.getInstance().getSDKParams();
        // Both values are read as strings and kept in public static fields for other code to read.
        yingchannelid = params.getString("Ying_ChannelID");
        toutiaoappid = params.getString("TouTiao_Appid");
        Log.d(TAG, "yingchannelid=" + yingchannelid);
        Log.d(TAG, "toutiaoappid=" + toutiaoappid);
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration config) {

    }

    @Override
    public void onTerminate() {

    }

}
