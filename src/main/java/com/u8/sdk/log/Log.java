/*
 * Forwards debug messages unchanged to android.util.Log.d under the given tag.
 */
package com.u8.sdk.log;

/**
 * 聚合层日志
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
