package com.u8.sdk;

/**
 * 支付结果
 */
public class PayResult {
}
