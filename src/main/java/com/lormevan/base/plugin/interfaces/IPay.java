package com.lormevan.base.plugin.interfaces;

import android.app.Activity;

import java.util.Map;

/**
 * 支付相关插件接口
 */
public interface IPay extends PluginInterface {

    /**
     * 支付
     * @param activity
     * @param paramsTemp
     * @param handler  支付结果处理器
     */
    public void pay(Activity activity, Map paramsTemp, PluginResultHandler handler);

}
