/*
 * Loads the app's label from its resources and returns it as a plain string.
 */
package com.lormevan.base.utils;

import android.content.Context;

/**
 * 应用信息
 */
public class SystemUtil {

    /**
     * 应用名称 (manifest 的 android:label)
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
