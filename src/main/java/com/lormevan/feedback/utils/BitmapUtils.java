/*
 * Prepares a feedback image for upload. It reads only the image bounds, picks a power-of-two
 * sample size, decodes the reduced bitmap and writes it as a PNG temp file in the cache directory.
 * The source is opened twice, once for each decode pass.
 */
package com.lormevan.feedback.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 反馈图片上传前的压缩
 */
public class BitmapUtils {
    /** 上传图片的最长边 */
    private static final int MAX_SIDE = 1280;

    /**
     * 把图片 (文件路径或 content/file Uri) 缩到最长边不超过 MAX_SIDE, 存成缓存目录里的 png,
     * 返回其路径; 没有路径或无法解码时抛出异常
     */
    public static String compressImageUpload(String srcPath, Context context) throws IOException {
        if (srcPath == null) {
            throw new IOException("no image path");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated. If the bounds cannot be read they are -1, the loop below keeps sample size 1,
        // and the second decode returns null.
        decode(srcPath, context, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubling stops once the longest side divided by the sample fits. For example, for a
        // 4000x3000 image: 4000/1=4000, 4000/2=2000, 4000/4=1000, so inSampleSize is 4 and the
        // result is about 1000x750, which can be well under MAX_SIDE.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(srcPath, context, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        File out = File.createTempFile("feedback", ".png", context.getCacheDir());
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // The pixels are freed once written, since only the file path is returned.
        bitmap.recycle();
        return out.getPath();
    }

    private static Bitmap decode(String path, Context context, BitmapFactory.Options options) throws IOException {
        // Only the content: and file: prefixes go through the ContentResolver; any other string is
        // opened as a plain filesystem path.
        try (InputStream in = path.startsWith("content:") || path.startsWith("file:")
                ? context.getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
