/*
 * Stand-in for the Unity engine's multi-window helper (unity-classes.jar): resizable-window
 * handling applies when the manifest's "unity.allow-resizable-window" is true and the activity is
 * in multi-window mode.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MultiWindowSupport {

    private static boolean sMultiWindowMode;

    public static boolean getAllowResizableWindow(Activity activity) {
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getBoolean("unity.allow-resizable-window")
                    && activity.isInMultiWindowMode();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void saveMultiWindowMode(Activity activity) {
        sMultiWindowMode = activity.isInMultiWindowMode();
    }

    public static boolean isMultiWindowModeChangedToTrue(Activity activity) {
        return !sMultiWindowMode && activity.isInMultiWindowMode();
    }
}
