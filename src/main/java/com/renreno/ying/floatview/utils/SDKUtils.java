package com.renreno.ying.floatview.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Small view helpers of the float window.
 */
public class SDKUtils {

    /**
     * Sets the view's background; a null drawable clears it.
     */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
