/*
 * Contract for a plugin that shows and hides a red packet from string parameters and opens an H5
 * page from an Activity.
 */
package com.lormevan.base.plugin.interfaces;

import android.app.Activity;

import java.util.Map;

public interface IRedPacket extends PluginInterface {

    /**
     * 显示红包
     */
    public void showRedPacket(Map<String, String> params);

    /**
     * 关闭红包
     */
    public void hideRedPacket();

    /**
     * 显示H5页面
     */
    public void showH5Activity(Activity activity);
}
