/*
 * Resolves resource ids by name at runtime against the context's own package, so SDK layouts and
 * views can be found without a compiled R class. Each typed method passes its resource type to
 * getIdentifier.
 */
package com.lormevan.base.utils;

import android.content.Context;

/**
 * 按名称查找宿主包里的资源 id, 找不到时为 0
 */
public class ResourceUtils {

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getId(Context context, String name) {
        return getId(context, name, "id");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource matches both the name and the type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
