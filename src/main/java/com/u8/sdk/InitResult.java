package com.u8.sdk;

/**
 * 初始化结果
 */
public class InitResult {
}
