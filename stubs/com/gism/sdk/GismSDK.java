/*
 * Stand-in for the Gism attribution SDK (com.gism.sdk.GismSDK), which can't be had here: each call
 * is logged.
 */
package com.gism.sdk;

import android.util.Log;

public class GismSDK {

    private static final String TAG = "Gism-stand-in";

    public static void init(GismConfig config) {
        Log.d(TAG, "init app " + config.appID + " " + config.appName + " channel " + config.appChannel);
    }

    public static void onLaunchApp() {
        Log.d(TAG, "launch");
    }

    public static void onEvent(GismEventBuilder.GismEvent event) {
        Log.d(TAG, "event " + event);
    }
}
