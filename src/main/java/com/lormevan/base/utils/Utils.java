/*
 * Process-wide holders for the Application and the current game Activity. Both stay null until
 * init and setActivity run, and each later call replaces the stored value.
 */
package com.lormevan.base.utils;

import android.app.Activity;
import android.app.Application;

/**
 * 通用工具: 保存应用和当前游戏 Activity
 */
public class Utils {

    private static Application sApp;
    private static Activity sActivity;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getAct() {
        return sActivity;
    }
}
