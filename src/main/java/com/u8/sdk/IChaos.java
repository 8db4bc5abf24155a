/*
 * Analytics plugin contract: an account login, then tracked events with untyped parameter maps.
 */
package com.u8.sdk;

import java.util.Map;

/**
 * 数据统计插件 (类型 8)
 */
public interface IChaos {
    boolean isSupportMethod(String methodName);

    void login(String account);

    void track(String token, Map params);
}
