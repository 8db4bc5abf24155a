/*
 * Stand-in for the Reyun tracking SDK (com.reyun.tracking.sdk.Tracking), which can't be had here:
 * each call is logged.
 */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

public class Tracking {

    private static final String TAG = "Reyun-stand-in";

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "debug " + debug);
    }

    /**
     * The application goes unused here, whereas the Reyun SDK starts tracking with it.
     */
    public static void initWithKeyAndChannelId(Application application, InitParameters parameters) {
        Log.d(TAG, "init key " + parameters.appKey + " channel " + parameters.channelId + " cert "
                + parameters.assetFileName + " oaid library " + parameters.oaidLibraryString);
    }

    public static void setRegisterWithAccountID(String account) {
        Log.d(TAG, "register " + account);
    }

    public static void setLoginSuccessBusiness(String account) {
        Log.d(TAG, "login " + account);
    }
}
