/*
 * Sets up the Tracking SDK from the ReYunSDK_Appkey meta-data and forwards registration and login
 * account names to it. init must have run with a non-empty app key for the later calls to reach an
 * initialised SDK.
 */
package com.lormevan.ad;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.base.utils.PhoneUtils;

public class TrackingApi {
    private static final String TAG = "ying-TrackingApi";

    public static void init(Context context) {
        String reyunappkey = InfoUtil.getMetaData(context, "ReYunSDK_Appkey");
        String eable = InfoUtil.getMetaData(context, "ReYunSDK_Debug_Eable");
        if (TextUtils.isEmpty(reyunappkey)) {
            Log.d(TAG, "init: 热云参数缺失");
            return;
        }
        // Debug mode is on only when the debug meta-data is exactly "1"; null or any other value
        // turns it off.
        boolean isDebug = "1".equals(eable);
        Log.d(TAG, "init: 热云 isDebug:"+isDebug);
        Tracking.setDebugMode(isDebug);

        Log.d(TAG, "init  ReYun_Appkey=" + reyunappkey);
        Log.d(TAG, "init  imei =" + PhoneUtils.getImei(context));
        InitParameters initParameters = new InitParameters();
        initParameters.appKey = reyunappkey;//应用程序appKey
        // The channel ID is fixed here rather than taken from meta-data.
        initParameters.channelId = "_default_";//渠道标识
        // The certificate asset name is derived from the package name, so for package a.b it is
        // "a.b.cert.pem".
        initParameters.assetFileName = context.getPackageName()+".cert.pem"; //SSL证书的名称
        initParameters.oaidLibraryString = "msaoaidsec"; //移动安全联盟的OAID所需要的静态链接库
        // The application context is cast to Application, which relies on getApplicationContext
        // returning an Application instance.
        Tracking.initWithKeyAndChannelId((Application) context.getApplicationContext(), initParameters);
    }

    public static void register(String accountName) {
        Log.d(TAG, "setRegisterWithAccountID: " + accountName);
        Tracking.setRegisterWithAccountID(accountName);
    }


    public static void setLoginSuccessBusiness(String accountName) {
        Log.d(TAG, "setLoginSuccessBusiness: " + accountName);
        Tracking.setLoginSuccessBusiness(accountName);
    }
}
