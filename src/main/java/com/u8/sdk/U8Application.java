/*
 * Forwards four application events to U8SDK, each after the framework's own handling, and U8SDK
 * passes them on to the configured application proxies. attachBaseContext runs first, so channel
 * parameters and the plugin table are loaded before onCreate.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 清单中的 Application: 把应用事件交给 U8SDK 和配置的 IApplicationListener
 */
public class U8Application extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // PluginFactory reads both asset files through the base Context passed here.
        U8SDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        U8SDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        U8SDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        U8SDK.getInstance().onTerminate();
    }
}
