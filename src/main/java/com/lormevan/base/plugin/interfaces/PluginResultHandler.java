/*
 * Callback that the plugin contracts take to hand a PluginResult back to the caller.
 */
package com.lormevan.base.plugin.interfaces;

import com.lormevan.base.plugin.PluginResult;

public interface PluginResultHandler {

    /**
     * 处理由Plugin对象返回的运行结果
     *
     * @param pluginResult 返回的结果
     */
    public void onHandlePluginResult(PluginResult pluginResult);
}
