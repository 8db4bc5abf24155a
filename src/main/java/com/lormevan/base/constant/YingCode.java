/*
 * Integer result codes 0 to 3 reported for a payment attempt.
 */
package com.lormevan.base.constant;

public class YingCode {
    // 支付
    public final static int PAY_SUCCESS = 0;//支付成功
    public final static int PAY_CANCEL = 1;//取消支付
    public final static int PAY_FAILED = 2;//支付失败
    public final static int PAY_FINISH = 3;//退出支付页面
    
}
