/*
 * Forwards game lifecycle and business events to the AppLog SDK through static methods, so no
 * instance state is kept. init must run first, and it needs both the channel and app id meta-data;
 * if either is missing it returns early, and later calls still go to AppLog unguarded. login,
 * register and pay map onto GameReportHelper events, while onResume and onPause pass activity
 * lifecycle through.
 */
package com.lormevan.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.lormevan.base.utils.InfoUtil;

import java.util.Map;

public class AppLogApi {
    private static final String TAG = "ying-AppLogApi";

    public static void init(Context context) {
        Log.d(TAG, "init: ");
        String yingchannelid = InfoUtil.getMetaData(context, "Ying_ChannelID");
        String toutiaoappid = InfoUtil.getMetaData(context, "TouTiaoSDK_Appid");
        Log.d(TAG, "toutiaoappid=" + toutiaoappid);
        // TextUtils.isEmpty treats both null and "" as missing, so absent meta-data skips the
        // whole SDK setup.
        if (TextUtils.isEmpty(yingchannelid) || TextUtils.isEmpty(toutiaoappid)) {
            Log.d(TAG, "init: 头条参数缺失");
            return;
        }
        InitConfig config = new InitConfig(toutiaoappid, yingchannelid);
        Log.d(TAG, "在线时长");
        // Enables play-time reporting, matching the online-duration log just above; MAC and IMEI
        // collection stay off.
        config.setEnablePlay(true);
        config.setMacEnable(false);
        config.setImeiEnable(false);
        AppLog.init(context, config);
        Log.d(TAG, "头条初始化完成");
    }


    public static void login(String uid) {
        Log.d(TAG, "setUid: " + uid);
        // The unique ID is set before the login event so that the event is attributed to this uid.
        AppLog.setUserUniqueID(uid);
        GameReportHelper.onEventLogin(uid, true);
    }

    public static void register(String loginType) {
        Log.d(TAG, "register: " + loginType);
        GameReportHelper.onEventRegister(loginType, true);
    }

    public static void pay(Map<String, String> map) {
        Log.d(TAG, "pay: " + map);
        String prodcutType = map.get("prodcutType");
        String prodcutName = map.get("prodcutName");

        String prodcutId = map.get("prodcutId");
        // amount, price and payStatus must all be present: a non-numeric amount or price throws
        // NumberFormatException, and a missing payStatus throws NullPointerException.
        int amount = Integer.valueOf(map.get("amount"));
        // Pay type and currency symbol are fixed here rather than read from the map.
        String paytype = "wechat";
        String currencyType = "¥";
        String paystatus = map.get("payStatus");
        boolean payStatus = false;
        // Only the exact strings "ture" or "true" mark the purchase as successful, so "TRUE" or
        // "1" report a failed payment.
        if (paystatus.equals("ture") || paystatus.equals("true")) {
            payStatus = true;
        }
        int price = Integer.valueOf(map.get("price"));
        GameReportHelper.onEventPurchase(prodcutType, prodcutName, prodcutId, amount, paytype, currencyType, payStatus, price);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume: ");
        AppLog.onResume(context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause: ");
        AppLog.onPause(context);
    }
}
