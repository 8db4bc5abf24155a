/*
 * Singleton over the SDK's own preferences file. Every call fetches the file through
 * Utils.getApp(), so Utils.init must have stored the Application first, or the lookup fails with a
 * NullPointerException.
 */
package com.lormevan.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的默认 SharedPreferences 文件, 需要先调用 Utils.init
 * 未保存的值: String 为 "", boolean 为 false, int 与 long 为 0
 */
public class SPUtils {

    private static final String SP_NAME = "ying_sp";
    private static final SPUtils sInstance = new SPUtils();

    public static SPUtils getInstance() {
        return sInstance;
    }

    private SharedPreferences sp() {
        // Fetching on each call is cheap because the platform caches SharedPreferences instances
        // by name.
        return Utils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply commits in the background, while the in-memory value is visible to the next get
        // immediately.
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
