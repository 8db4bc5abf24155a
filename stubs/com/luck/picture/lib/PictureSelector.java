/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector), which no registry here
 * serves: openGallery(...).forResult(code) opens the system image picker (several images at once
 * when more than one may be picked), and obtainMultipleResult turns the picker's result into
 * LocalMedia, at most the number asked for. The grid, preview, camera and format options belong to
 * the library's own gallery and have no effect on the system picker; compress(true) hands each
 * picked file on as its compressed path too.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static int maxSelected = Integer.MAX_VALUE;
    private static boolean compressed;

    private final Activity activity;
    private int mimeType;
    private int maxSelectNum = 9;
    private boolean compress;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector openGallery(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public PictureSelector imageSpanCount(int count) {
        return this;
    }

    public PictureSelector maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public PictureSelector previewImage(boolean preview) {
        return this;
    }

    public PictureSelector isCamera(boolean camera) {
        return this;
    }

    public PictureSelector imageFormat(String format) {
        return this;
    }

    public PictureSelector compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public void forResult(int requestCode) {
        maxSelected = maxSelectNum;
        compressed = compress;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris.subList(0, Math.min(uris.size(), maxSelected))) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            result.add(new LocalMedia(path, compressed ? path : null));
        }
        return result;
    }
}
