/*
 * Payment adapter that passes every PayParams straight to Ying.pay and reports every method name
 * as supported.
 */
package com.u8.sdk;

import android.app.Activity;

public class PrisaNoPay implements IPay {
    public PrisaNoPay(Activity context) {
    }

    @Override
    public void pay(PayParams data) {
        Ying.pay(data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
