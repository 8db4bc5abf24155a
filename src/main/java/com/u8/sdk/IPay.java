/*
 * Payment plugin contract: pay takes the game's order, and isSupportMethod answers for a given
 * method name.
 */
package com.u8.sdk;

/**
 * 支付插件 (类型 2)
 */
public interface IPay {
    void pay(PayParams data);

    boolean isSupportMethod(String methodName);
}
