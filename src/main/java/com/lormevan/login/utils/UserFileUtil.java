package com.lormevan.login.utils;

import android.content.Context;

import com.lormevan.base.utils.FileUtils;

/**
 * 读 assets 里的配置文件 (gs.json, ad-bi.json)
 */
public class UserFileUtil {

    /**
     * 文件不存在时为 null
     */
    public static String getGsContent(Context context, String fileName) {
        try {
            return FileUtils.readSimplelyFile(context.getAssets().open(fileName));
        } catch (Exception e) {
            return null;
        }
    }
}
