/*
 * Stand-in for the Kuaishou attribution SDK (com.kwai.monitor.log.TurboAgent), which can't be had
 * here: each call is logged.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {

    private static final String TAG = "Kuaishou-stand-in";

    public static void init(TurboConfig config) {
        Log.d(TAG, "init app " + config.appId + " " + config.appName + " debug " + config.debug);
    }

    public static void onAppActive() {
        Log.d(TAG, "active");
    }

    public static void onPageResume(Activity activity) {
        Log.d(TAG, "resume " + activity);
    }

    public static void onPagePause(Activity activity) {
        Log.d(TAG, "pause " + activity);
    }

    public static void onPay(double amount) {
        Log.d(TAG, "pay " + amount);
    }

    public static void onRegister() {
        Log.d(TAG, "register");
    }

    public static void onNextDayStay() {
        Log.d(TAG, "next day stay");
    }
}
