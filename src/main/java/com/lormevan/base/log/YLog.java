/*
 * Thin wrappers over android.util.Log that drop every message while the shared static flag is
 * false, which is its starting value; setLogState switches output for the whole process.
 */
package com.lormevan.base.log;

import android.util.Log;

/**
 * SDK 日志, setLogState(true) 之后才输出
 */
public class YLog {

    private static boolean sLogState = false;

    public static void setLogState(boolean logState) {
        sLogState = logState;
    }

    public static void d(String tag, String msg) {
        if (sLogState) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogState) {
            Log.e(tag, msg);
        }
    }
}
