package com.lormevan.login.utils;

import android.content.Context;

import com.lormevan.base.utils.SPUtil;

/**
 * 把可序列化的对象 (如账号列表) 存进指定的 SharedPreferences 文件, 同 SPUtil
 */
public class SharedPreferenceUtil {

    public static void save(Context context, String spFile, String key, Object value) {
        SPUtil.save(context, spFile, key, value);
    }

    /**
     * 没存过或读不出时为 null
     */
    public static Object get(Context context, String spFile, String key) {
        return SPUtil.get(context, spFile, key);
    }
}
