/*
 * Configures GismSDK from manifest meta-data and reports launch, registration and payment events
 * to it. onAppCreate keeps the Application and the GISM_SDK_ENABLED value in static fields.
 * register and pay send events only when that value is exactly "1", so they do nothing if
 * onAppCreate has not run.
 */
package com.lormevan.ad;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.lormevan.base.utils.InfoUtil;

public class GismApi {
    private static final String TAG = "Ying-GismApi";
    private static Application mContext;
    private static String gism_sdk_enabled;
    public static void onAppCreate(Application context) {
        mContext = context;
        Log.d(TAG, "init: ");
        String gism_app_id = InfoUtil.getMetaData(mContext, "GISM_APP_ID");
        String gism_app_name = InfoUtil.getMetaData(mContext, "GISM_APP_NAME");
        String gism_app_ch = InfoUtil.getMetaData(mContext, "GISM_APP_CH");
        // Read and stored before the parameter check, so the enabled flag is kept even when the
        // early return below skips SDK setup.
        gism_sdk_enabled = InfoUtil.getMetaData(mContext, "GISM_SDK_ENABLED");
        Log.d(TAG, "GISM_APP_ID="+gism_app_id);
        Log.d(TAG, "GISM_APP_CH="+gism_app_ch);
        Log.d(TAG, "gism_sdk_enabled="+gism_sdk_enabled);
        if (TextUtils.isEmpty(gism_app_id) || TextUtils.isEmpty(gism_app_name) || TextUtils.isEmpty(gism_app_ch)) {
            Log.d(TAG, "init: 阿里百川参数缺失");
            return;
        }
        // Only the string "1" enables the SDK; any other value, including null, leaves it
        // uninitialised.
        if("1".equals(gism_sdk_enabled)){
            GismConfig config = GismConfig.newBuilder(mContext)
                    .appID(gism_app_id)
                    .appName(gism_app_name)
                    .appChannel(gism_app_ch)
                    .build();

            GismSDK.init(config);
        }
    }
    /**
     * Unlike register and pay, this does not check the enabled flag and calls onLaunchApp
     * unconditionally.
     */
    public static void init(){
        GismSDK.onLaunchApp();
    }
    public static void register(String loginType) {
        Log.d(TAG, "register: "+loginType);
        if("1".equals(gism_sdk_enabled)) {
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)//注册结果
                    .registerType(loginType)//注册方式
                    .build());
        }
    }

    /**
     * amount is passed straight through as the pay amount, and isPaySuc lets failed payments be
     * reported as well.
     */
    public static void pay(boolean isPaySuc,float amount) {
        Log.d(TAG, "pay: "+amount);
        if("1".equals(gism_sdk_enabled)) {
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(isPaySuc)//支付结果
                    .payAmount(amount)//支付金额
                    .build());
        }
    }
}
