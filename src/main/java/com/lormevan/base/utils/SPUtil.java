/*
 * Stores any Serializable value in a chosen SharedPreferences file. save serializes it with
 * ObjectOutputStream and keeps the bytes as a no-wrap Base64 string, and get reverses both steps.
 * Failures are logged through YLog and otherwise swallowed.
 */
package com.lormevan.base.utils;

import android.content.Context;
import android.util.Base64;

import com.lormevan.base.log.YLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把可序列化的对象保存到指定的 SharedPreferences 文件: Java 序列化后以 Base64 字符串存放
 */
public class SPUtil {
    private static final String TAG = "Ying-SPUtil";

    public static void save(Context context, String spFile, String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream, so the byte array is complete before it is read.
            out.close();
            // apply writes to disk in the background, but the in-memory preferences see the new
            // value at once, so an immediate get finds it.
            context.getSharedPreferences(spFile, Context.MODE_PRIVATE).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // A value that is not Serializable fails before the put, so any earlier stored value
            // under this key stays.
            YLog.e(TAG, "save " + key + " failed: " + e);
        }
    }

    /**
     * 未保存过或无法读出时返回 null
     */
    public static Object get(Context context, String spFile, String key) {
        String text = context.getSharedPreferences(spFile, Context.MODE_PRIVATE).getString(key, null);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            // The stored class must still deserialize. A changed class or corrupt text returns
            // null, which callers cannot tell apart from a value that was never saved.
            return in.readObject();
        } catch (Exception e) {
            YLog.e(TAG, "get " + key + " failed: " + e);
            return null;
        }
    }
}
