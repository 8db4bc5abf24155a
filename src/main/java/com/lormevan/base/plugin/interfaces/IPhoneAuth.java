package com.lormevan.base.plugin.interfaces;

import java.util.Map;

/**
 * 号码认证接口
 */
public interface IPhoneAuth extends PluginInterface {
    /**
     * 手机号码认证流程启动
     * @param handler
     */
    public void auth(Map paramsTemp, PluginResultHandler handler);
}
