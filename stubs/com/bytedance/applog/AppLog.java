/*
 * Stand-in for ByteDance AppLog (com.bytedance.applog.AppLog, RangersAppLog), which can't be had
 * here: each call is logged.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    private static final String TAG = "AppLog-stand-in";

    /**
     * The real init starts collecting and uploading events; here the config's fields are only
     * logged.
     */
    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init aid " + config.aid + " channel " + config.channel + " play " + config.play
                + " mac " + config.mac + " imei " + config.imei);
    }

    public static void setUserUniqueID(String id) {
        Log.d(TAG, "user " + id);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context);
    }
}
