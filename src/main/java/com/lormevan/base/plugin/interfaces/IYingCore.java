package com.lormevan.base.plugin.interfaces;

import com.lormevan.base.net.HttpsRequest;

import java.util.Map;

public interface IYingCore extends PluginInterface {
    /**
     * Raw Map parameter; its keys are agreed with the plugin.
     */
    void report(Map optionsParma);

    /**
     * 校验token
     *
     * @param requestCallback
     */
    void validateToken(HttpsRequest.RequestCallback requestCallback);

    /**
     * 心跳接口
     *
     * @param requestCallback
     */
    void heartBeat(HttpsRequest.RequestCallback requestCallback);

    /**
     * 登陆
     *
     * @param optionsParma
     * @param requestCallback
     */
    void login(Map optionsParma, HttpsRequest.RequestCallback requestCallback);

    /**
     * 注册
     *
     * @param optionsParma
     * @param requestCallback
     */
    void register(Map optionsParma, HttpsRequest.RequestCallback requestCallback);


    /**
     * 游戏信息配置接口
     *
     * @param requestCallback
     */
    void gameInfo(HttpsRequest.RequestCallback requestCallback);

    /**
     * 发送验证码
     *
     * @param optionsParma
     * @param requestCallback
     */
    void captcha(Map optionsParma, HttpsRequest.RequestCallback requestCallback);

    /**
     * 验证码登陆
     *
     * @param optionsParma
     * @param requestCallback
     */
    void auth(Map optionsParma, HttpsRequest.RequestCallback requestCallback);

    /**
     * 用户信息
     *
     * @param requestCallback
     */
    void authInfo(HttpsRequest.RequestCallback requestCallback);

    /**
     * 重置密码
     *
     * @param optionsParma
     * @param requestCallback
     */
    void pwdReset(Map optionsParma, HttpsRequest.RequestCallback requestCallback);

    /**
     * 修改密码
     *
     * @param optionsParma
     * @param requestCallback
     */
    void pwdChange(Map optionsParma, HttpsRequest.RequestCallback requestCallback);

    /**
     * 提现参数
     *
     * @param optionsParma
     * @param requestCallback
     */
    void inAppPay(Map optionsParma, HttpsRequest.RequestCallback requestCallback);

    /**
     * 提现参数加签
     *
     * @param optionsParma
     * @param requestCallback
     */
    void inAppOrder(Map optionsParma, HttpsRequest.RequestCallback requestCallback);

    /**
     * 游客绑定账号
     *
     * @param optionsParma
     * @param requestCallback
     */
    void guestBind(Map optionsParma, HttpsRequest.RequestCallback requestCallback);

    /**
     * 设备上报
     */
    void deviceReport(Map optionParam);
}
