/*
 * Implements every IActivityCallback method with an empty body. A subclass registered through
 * U8SDK.setActivityCallback can therefore override only the events it needs, and the rest do
 * nothing.
 */
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * IActivityCallback 的空实现, 子类只覆盖需要的回调
 */
public class ActivityCallbackAdapter implements IActivityCallback {
    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * U8SDK forwards every activity result to every callback, so an override should check
     * requestCode itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
