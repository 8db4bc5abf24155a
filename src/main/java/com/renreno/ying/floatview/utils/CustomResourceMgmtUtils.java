package com.renreno.ying.floatview.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lormevan.base.utils.ResourceUtils;

/**
 * Looks the float window's art up by name in the host package's drawables.
 */
public class CustomResourceMgmtUtils {

    private static CustomResourceMgmtUtils instance;

    private final Context mContext;

    private CustomResourceMgmtUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static CustomResourceMgmtUtils get(Context context) {
        if (instance == null) {
            instance = new CustomResourceMgmtUtils(context);
        }
        return instance;
    }

    /**
     * The drawable named name, or null when the package has none. The art ships as res drawables,
     * already compiled for every density, so is9Png and density need no handling here.
     */
    public Drawable getDrawable(String name, boolean is9Png, int density) {
        int id = ResourceUtils.getDrawableId(mContext, name);
        return id == 0 ? null : mContext.getResources().getDrawable(id, mContext.getTheme());
    }
}
