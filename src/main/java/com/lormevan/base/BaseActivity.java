/*
 * Every page built on this class registers itself with ActivityManager after creation and
 * unregisters before destruction, so finishAllActivity only sees pages that are still alive.
 */
package com.lormevan.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * SDK 页面的基类: 登记到 ActivityManager
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
