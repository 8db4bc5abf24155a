/*
 * Handles the special-function hook. callSpecailFunc matches the func string against fixed names
 * and forwards values taken from sdkParams to PrisaNo, or to U8Video for payInfoGDT. fastlogin
 * repeats the normal login flow through quickLogin and writes the same static ids on Ying that
 * Ying.pay reads. The other interface methods do nothing or return false.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.u8.sdk.plugin.U8Video;
import com.lormevan.base.plugin.PluginResult;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.prisano.LoginListener;
import com.prisano.PrisaNo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Dispatches named special functions to PrisaNo or U8Video. The unused interface methods are
 * deliberately left empty.
 */
public class YingSpecial implements ISpecialInterface {
    private static final String TAG = "u8sdk-YingSpecial";

    /**
     * Keeps no state, and the activity passed in is not stored.
     */
    public YingSpecial(Activity aty) {

    }

    /**
     * 是否外部Intent启动
     *
     * @param context
     * @param intent
     *
     * @return
     */
    public boolean isFromGameCenter(Activity context, Intent intent) {
        // Always false, so no launch is treated as coming from outside.
        return false;
    }

    /**
     * 显示游戏中心
     *
     * @param context
     */
    public void showGameCenter(Activity context) {

    }

    /**
     * 显示贴子
     *
     * @param context
     * @param postId
     * @param extra
     */
    public void showPostDetail(Activity context, String postId, String extra) {

    }


    /**
     * 获取功能
     *
     * @param featureType
     */
    public void performFeature(Activity context, String featureType) {

    }

    /**
     * 其他功能
     */
    @Override
    public void callSpecailFunc(Activity context, String func, SDKParams sdkParams) {
        // sdkParams must be non-null, because toString runs on it before func is checked.
        Log.d(TAG, "callSpecailFunc: " + func + "/params:" + sdkParams.toString());

        // A null or empty func returns here without calling PrisaNo or U8Video.
        if (TextUtils.isEmpty(func)) {
            return;
        }

        // Each name is tested in its own if with no else, and equals is case-sensitive, so only
        // the block whose name exactly matches func runs.
        if ("setGameVersion".equals(func)) {
            String gameVersion = sdkParams.getString("ver");
            Log.d(TAG, "callSpecailFunc GameVersion : " + gameVersion);
            PrisaNo.getInstance().setGameVersion(gameVersion);
        }
        if ("showWeb".equals(func)) {
            Map params = new HashMap();
            // Missing keys are stored exactly as getString returns them, and PrisaNo receives the
            // map unchanged.
            params.put("title", sdkParams.getString("title"));
            params.put("webUrl", sdkParams.getString("webUrl"));
            PrisaNo.getInstance().showWeb(params);
        }
        if ("showChangePwd".equals(func)) {
            // The handler ignores every result, so nothing is reported to U8SDK for this call.
            PrisaNo.getInstance().showChangePwd(context, new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult pluginResult) {
                }
            });
        }
        if ("payInfoUC".equals(func)) {
            boolean isSuccess = sdkParams.getBoolean("isSuccess");
            float price = sdkParams.getFloat("price");
        }
        // The GDT purchase report goes to U8Video, not PrisaNo.
        if ("payInfoGDT".equals(func)) {
            Map params = new HashMap();
            // The map keys are the same as the sdkParams keys they are read from.
            params.put("type", sdkParams.getString("type"));
            params.put("name", sdkParams.getString("name"));
            params.put("id", sdkParams.getString("id"));
            params.put("value", sdkParams.getString("value"));
            U8Video.getInstance().onPurchaseReport(params);
        }
        if ("payInfoAD".equals(func)) {
            Map params = new HashMap();
            // Reads the same type, name and id keys as payInfoGDT but stores them under the
            // prodcut-prefixed names PrisaNo receives, and adds amount, payStatus and price.
            params.put("prodcutType", sdkParams.getString("type"));
            params.put("prodcutName", sdkParams.getString("name"));
            params.put("prodcutId", sdkParams.getString("id"));
            params.put("amount", sdkParams.getString("amount"));
            params.put("payStatus", sdkParams.getString("payStatus"));
            params.put("price", sdkParams.getString("price"));
            PrisaNo.getInstance().payInfoAD(params);
        }
        if ("showH5Activity".equals(func)) {
            // Of the show calls, only this one and showChangePwd receive the caller's activity.
            PrisaNo.getInstance().showH5Activity(context);

        }
        if ("showUserCenter".equals(func)) {
            PrisaNo.getInstance().showUserCenter();

        }
        if ("showFeedBack".equals(func)) {
            PrisaNo.getInstance().showFeedBack();

        }
        if ("fastlogin".equals(func)) {
            // Follows Ying's login callback but goes through quickLogin. On code 0 it sends result
            // 4 and then the repacked JSON to onLoginResult.
            PrisaNo.getInstance().quickLogin(new LoginListener() {
                @Override
                public void onFinish(int code, String data) {
                    try {
                        Log.d(TAG, "fastlogin Result: ret: " + code + " , data: " + data);
                        // Any exception, including invalid JSON, is sent as result 5.
                        JSONObject object = new JSONObject(data);
                        if (code == 0) {
                            // Both ids are stored on Ying before token is read, so a payload
                            // without token keeps the new ids while result 5 goes out.
                            Ying.yingID = object.getString("yingID");
                            Ying.userID = object.getString("userID");
                            String token = object.getString("token");
                            JSONObject json = new JSONObject();
                            json.put("token", token);
                            json.put("yingID", Ying.yingID);
                            json.put("userID", Ying.userID);
                            Log.d(TAG, "fastlogin ====" + Ying.appID);
                            // This is the value Ying.parseSDKParams read from Ying_AppID during
                            // initSDK.
                            json.put("appID", Ying.appID);
                            U8SDK.getInstance().onResult(4, "Login Success");
                            U8SDK.getInstance().onLoginResult(json.toString());
                        } else {
                            U8SDK.getInstance().onResult(5, "Login failed");
                            Log.d(TAG, "登录失败，错误码=" + code);
                        }
                    } catch (Exception ex) {
                        U8SDK.getInstance().onResult(5, "Login failed");
                    }
                }
            });

        }

    }

    /**
     * Returns false for every method name.
     */
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
