/*
 * Advertising plugin contract, notified of registration, login and logout, and given payment
 * details as a string map.
 */
package com.lormevan.base.plugin.interfaces;

import java.util.Map;

public interface IAdvert extends PluginInterface {
    /**
     *  注册
     */
    void register(String uid, String loginType);

    /**
     *  登录
     */
    void loginSuccess(String uid);

    /**
     *  登出
     */
    void logout();

    /**
     *  充值
     */
    void payInfoAD(Map<String, String> pay);
}
