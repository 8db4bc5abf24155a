/*
 * Lifecycle and result events of the game activity. U8SDK keeps these in a list and calls each
 * registered one in registration order, passing the arguments on unchanged.
 */
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏 Activity 生命周期回调, 由 U8SDK 分发
 */
public interface IActivityCallback {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
