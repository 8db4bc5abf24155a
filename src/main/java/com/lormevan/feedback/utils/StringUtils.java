/*
 * Base64 helper for uploads.
 */
package com.lormevan.feedback.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 反馈上传用的字符串工具
 */
public class StringUtils {

    /** 文件内容的 Base64 (不换行) */
    public static String encodeBase64File(File file) throws IOException {
        // The whole file is buffered in memory before encoding, and the returned text is about 4/3
        // of the file size; for example a 3 MB image yields about 4 MB of text.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
