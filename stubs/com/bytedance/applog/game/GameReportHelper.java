/*
 * Stand-in for ByteDance AppLog's game event reporter (RangersAppLog), which can't be had here:
 * each event is only logged.
 */
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {

    private static final String TAG = "AppLog-stand-in";

    public static void onEventCreateGameRole(String roleName) {
        Log.d(TAG, "create game role " + roleName);
    }

    public static void onEventUpdateLevel(int level) {
        Log.d(TAG, "update level " + level);
    }

    public static void onEventRegister(String method, boolean success) {
        Log.d(TAG, "register " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.d(TAG, "login " + method + " " + success);
    }

    /**
     * The channel argument is taken but left out of the log line.
     */
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.d(TAG, "purchase " + type + " " + name + " " + id + " x" + num + " " + amount + currency + " " + success);
    }
}
