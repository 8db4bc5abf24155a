/*
 * Static helpers for channel setup. One reads a channel name from an entry name inside the
 * installed APK, one tests for a connected network, and one reads an application meta-data value
 * as text. When the source is absent they return an empty string, false or null.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

    /**
     * 分包渠道: APK 中 META-INF/<prefix><渠道> 文件名里的渠道, 没有分包时为 ""
     */
    public static String getLogicChannel(Context context, String prefix) {
        // The prefix is matched against the full entry path. With prefix u8channel_, the entry
        // META-INF/u8channel_1001 gives 1001.
        String entryPrefix = "META-INF/" + prefix;
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // If several entries match, the first in archive order wins.
                if (name.startsWith(entryPrefix)) {
                    return name.substring(entryPrefix.length());
                }
            }
        } catch (Exception e) {
            // An APK that cannot be read is treated the same as one with no channel entry.
            return "";
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only an active network that reports itself connected counts; a network still connecting
        // gives false.
        return info != null && info.isConnected();
    }

    /**
     * application 的 meta-data 转为字符串, 不存在时返回 null
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Any meta-data type is turned into text by concatenation, so a value stored as a
            // number comes back as its decimal text.
            return metaData == null || metaData.get(key) == null ? null : "" + metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
