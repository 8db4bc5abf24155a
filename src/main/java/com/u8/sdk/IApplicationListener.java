/*
 * Application events for proxies that U8SDK creates by class name with a no-argument constructor.
 * They are called after the Application's own super calls.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 事件的代理, 在 u8_developer_config.properties 的 U8_APPLICATION_PROXY_NAME 中配置
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);

    void onTerminate();
}
