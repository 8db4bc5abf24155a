/*
 * Wraps BaiduAction behind a lazily created singleton whose eablePlugin flag records whether init
 * succeeded. init reads the set ID and secret key from meta-data and sets the flag. oncreate,
 * register, pay and onRequestPermissionsResult each check the flag and only log an error when it
 * is false, so they take effect only after a successful init.
 */
package com.lormevan.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.lormevan.base.utils.InfoUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduApi {

    private static final String TAG = "ying-BaiduApi";
    private static BaiduApi instance;
    /**
     * Stays false until init finds both keys and BaiduAction.init completes without throwing.
     */
    private boolean eablePlugin = false;

    private BaiduApi() {
    }

    public static BaiduApi getInstance() {
        if (instance == null) {
            instance = new BaiduApi();
        }
        return instance;
    }

    public void init(Context context) {
        Log.d(TAG, "init: ");
        try {
            String setID = InfoUtil.getMetaData(context, "Baidu_AD_SetID");
            String secretKey = InfoUtil.getMetaData(context, "Baidu_AD_SecretKey");
            if (TextUtils.isEmpty(setID) || TextUtils.isEmpty(secretKey)) {
                Log.e(TAG, "init: 百度参数缺失");
                return;
            }
            // Set before BaiduAction.init so the catch below can reset it if the numeric parse or
            // the SDK call throws.
            eablePlugin = true;
            BaiduAction.setPrintLog(true);
            BaiduAction.enableClip(false);//关闭剪贴板读取

            // setID must be a decimal integer string; anything else throws NumberFormatException,
            // which the catch below handles.
            BaiduAction.init(context.getApplicationContext(), Integer.valueOf(setID), secretKey);
            Log.d(TAG, "eablePlugin: " + eablePlugin + "/" + "setID:" + setID);
        } catch (Exception ex) {
            Log.d(TAG, "init: Exception");
            eablePlugin = false;
            ex.printStackTrace();
        }
    }

    public void oncreate() {
        if (!eablePlugin) {
            Log.e(TAG, "oncreate eablePlugin false");
            return;
        }
        // Passes privacy status 1 to the SDK; this is skipped entirely when init did not succeed.
        BaiduAction.setPrivacyStatus(1);
    }

    public void register() {
        Log.d(TAG, "register");
        if (!eablePlugin) {
            Log.e(TAG, "register eablePlugin false");
            return;
        }
        BaiduAction.logAction("REGISTER");
    }

    public void pay(Map<String, String> map) {
        Log.d(TAG, "pay: " + map);
        if (!eablePlugin) {
            Log.e(TAG, "pay eablePlugin false");
            return;
        }

        // Price is multiplied by 100 before reporting, so "6" becomes 600. This parse sits outside
        // the try, so a missing or non-numeric price throws to the caller.
        int price = Integer.valueOf(map.get("price")) * 100;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("purchase_money", price);
            BaiduAction.logAction("PURCHASE", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);

        if (!eablePlugin) {
            Log.e(TAG, "onRequestPermissionsResult eablePlugin false");
            return;
        }
        // Forwards the permission callback unchanged to BaiduAction.
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
