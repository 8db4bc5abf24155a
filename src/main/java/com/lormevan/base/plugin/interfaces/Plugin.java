/*
 * Base class for plugins. init stores the application context before handing it to onInitialize,
 * so getApplicationContext returns null until init has run.
 */
package com.lormevan.base.plugin.interfaces;

import android.content.Context;

/**
 * 插件基类
 * PluginManager 创建插件后调用 init, 保存应用上下文并交给子类初始化
 */
public abstract class Plugin implements PluginInterface {

    private Context mAppContext;

    public void init(Context appContext) {
        mAppContext = appContext;
        onInitialize(appContext);
    }

    /**
     * 插件初始化
     *
     * @param appContext 应用上下文
     */
    protected abstract void onInitialize(Context appContext);

    @Override
    public Context getApplicationContext() {
        return mAppContext;
    }

    @Override
    public Object invoke(String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            // Looks up a public method, declared or inherited, by exact name and parameter types
            // and calls it on this plugin; any lookup or invocation failure is rethrown unchecked.
            return getClass().getMethod(methodName, parameterTypes).invoke(this, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
