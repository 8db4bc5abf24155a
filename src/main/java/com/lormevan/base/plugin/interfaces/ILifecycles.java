/*
 * Mirrors Activity lifecycle callbacks but, unlike the plugin contracts, does not extend
 * PluginInterface. Only onCreate receives the Activity, so an implementation needing it later must
 * keep it from that call.
 */
package com.lormevan.base.plugin.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * 生命周期通用接口
 * 需要进行生命周期通知的插件需要实现此接口
 */
public interface ILifecycles {

    public void onCreate(Activity activity);

    public void onRestart();

    public void onStart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onDestroy();

    public void onNewIntent(Intent intent);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults);
}
