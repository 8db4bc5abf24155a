/*
 * Callbacks that U8SDK delivers to each registered game listener. When U8_AUTH_URL is set,
 * onAuthResult arrives on the main thread after the server check that follows onLoginResult.
 */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

/**
 * 游戏接收聚合层结果的监听
 */
public interface IU8SDKListener {
    void onInitResult(InitResult result);

    void onLoginResult(String result);

    void onAuthResult(UToken token);

    void onSwitchAccount(String result);

    void onSwitchAccount();

    void onLogout();

    void onPayResult(PayResult result);

    void onResult(int code, String msg);
}
