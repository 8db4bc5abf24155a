/*
 * Fallback IPay: pay only logs an error that includes the params' toString, and isSupportMethod
 * answers false for every method name.
 */
package com.u8.sdk.impl;

import android.util.Log;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;

/**
 * 没有配置支付插件时使用: 不支持支付
 */
public class SimpleDefaultPay implements IPay {
    @Override
    public void pay(PayParams data) {
        Log.e("U8SDK", "no pay plugin, pay is not supported: " + data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
