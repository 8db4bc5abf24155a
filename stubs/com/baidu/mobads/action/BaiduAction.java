/*
 * Stand-in for Baidu's conversion-tracking SDK (com.baidu.mobads.action.BaiduAction), which can't be
 * had here: each call is logged.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {

    private static final String TAG = "Baidu-stand-in";

    public static void setPrintLog(boolean print) {
        Log.d(TAG, "print log " + print);
    }

    public static void enableClip(boolean enable) {
        Log.d(TAG, "clipboard " + enable);
    }

    public static void init(Context context, long userActionSetId, String secretKey) {
        Log.d(TAG, "init set " + userActionSetId + " key " + secretKey);
    }

    public static void setPrivacyStatus(int status) {
        Log.d(TAG, "privacy " + status);
    }

    /**
     * Nothing reaches Baidu here, whereas the real SDK reports each action for conversion
     * tracking.
     */
    public static void logAction(String action) {
        Log.d(TAG, "action " + action);
    }

    public static void logAction(String action, JSONObject data) {
        Log.d(TAG, "action " + action + " " + data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "permissions " + requestCode);
    }
}
