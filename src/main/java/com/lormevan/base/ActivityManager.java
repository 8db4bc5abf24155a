/*
 * Keeps one lazily created registry of live SDK pages. BaseActivity adds each page when it is
 * created and removes it when it is destroyed, and finishAllActivity closes every page still
 * registered and empties the list.
 */
package com.lormevan.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 自己打开的页面 (BaseActivity), 可以一次全部关闭
 */
public class ActivityManager {

    private static ActivityManager sInstance;
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    void addActivity(Activity activity) {
        activities.add(activity);
    }

    void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Loops over a copy, so the list can change while pages are finishing without breaking the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
