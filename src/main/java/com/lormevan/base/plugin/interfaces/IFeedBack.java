/*
 * Feedback plugin contract whose four operations each take the calling Activity, an untyped map
 * and a PluginResultHandler. Results therefore arrive through the handler, not a return value.
 */
package com.lormevan.base.plugin.interfaces;

import android.app.Activity;

import java.util.Map;

public interface IFeedBack extends PluginInterface {
    /**
     * 反馈列表
     */
    public void feedbackList(Activity cxt, Map map, PluginResultHandler pluginResultHandler);
    /**
     * 添加反馈
     */
    public void feedbackAdd(Activity cxt, Map map, PluginResultHandler pluginResultHandler);
    /**
     * 反馈详情
     */
    public void feedbackInfo(Activity cxt, Map map, PluginResultHandler pluginResultHandler);
    /**
     * 资源上传
     */
    public void fileUpload(Activity cxt, Map map, PluginResultHandler pluginResultHandler);



}
