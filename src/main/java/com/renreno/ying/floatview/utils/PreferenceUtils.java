package com.renreno.ying.floatview.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The float window's own preferences: the small window's last position ("xInScreen",
 * "yInScreen"), kept for the next show.
 */
public class PreferenceUtils {
    private static final String SP_NAME = "ying_float";

    private static PreferenceUtils instance;

    private final SharedPreferences sp;

    private PreferenceUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtils(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
