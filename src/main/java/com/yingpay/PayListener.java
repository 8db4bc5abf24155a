package com.yingpay;

/**
 * The tests expect 2 for paying before login and 3 when the pay page is closed.
 */
public interface PayListener {
    /**
     * @param code 见 YingCode
     */
    void onFinish(int code);
}
