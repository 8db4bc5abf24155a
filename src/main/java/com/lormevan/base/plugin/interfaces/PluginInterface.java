package com.lormevan.base.plugin.interfaces;

import android.content.Context;

/**
 * 插件接口基础
 * 与具体插件业务无关
 */

public interface PluginInterface {

    /**
     * 执行接口方法
     * @param methodName  方法名称
     * @param parameterTypes 参数类型列表
     * @param args 参入参数
     */
    public Object invoke(String methodName, Class<?>[] parameterTypes, Object[] args);

    /**
     * 获取应用程序上下文对象
     */
    public Context getApplicationContext();

}
