package com.u8.sdk.platform;

import com.u8.sdk.PayResult;
import com.u8.sdk.verify.UToken;

/**
 * 初始化回调。
 */
public interface U8InitListener {
    /**
     * 初始化结果回调。
     * @param statusCode 结果状态
     * @param msg 结果信息
     */
    void onResult(int statusCode, String msg);

    /**
     * 登出回调。登出时会在这里被告知
     */
    void onLogout();

    /**
     * 登录回调。当需要验证时，会在这里调用。
     * @param token 用户信息
     */
    void onAuthResult(UToken token);

    /**
     * 支付回调。
     * @param result 支付结果。
     */
    void onPayResult(PayResult result);
}
