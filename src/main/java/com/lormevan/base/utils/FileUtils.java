/*
 * Reads a whole stream into memory as UTF-8 text.
 */
package com.lormevan.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * 读出整个流 (UTF-8) 并关闭
     */
    public static String readSimplelyFile(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are gathered first and decoded once at the end, so a multi-byte character
            // split across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            // Closing in finally means the caller's stream is closed even when reading throws.
            in.close();
        }
    }
}
