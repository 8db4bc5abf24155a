/*
 * Opens a URL in whatever app handles ACTION_VIEW for it.
 */
package com.lormevan.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 外部应用
 */
public class ApkUtils {

    /**
     * 用系统浏览器打开链接
     */
    public static void lauchBrower(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the call work from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
