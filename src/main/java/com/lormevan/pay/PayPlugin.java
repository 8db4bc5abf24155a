/*
 * Payment plugin entry point: initialization sets up the saved-order store and starts order
 * polling, and pay hands each request to PayLogic.pay.
 */
package com.lormevan.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lormevan.base.plugin.interfaces.IPay;
import com.lormevan.base.plugin.interfaces.Plugin;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.lormevan.pay.polling.OrderInfoSP;
import com.lormevan.pay.polling.PollingUtils;

import java.util.Map;

public class PayPlugin extends Plugin implements IPay{
    private static final String TAG = "Ying-PayPlugin";

    @Override
    protected void onInitialize(Context context) {
        Log.d(TAG, "onInitialize: ");
        // The order store receives its context before polling is started.
        OrderInfoSP.getInstance().init(context);
        PollingUtils.getInstance().start();
    }

    @Override
    public void pay(Activity activity, Map param, PluginResultHandler pluginResultHandler) {
        Log.d(TAG, "pay: ");
        // param must carry the keys that PayOrder.createOrder reads, such as money, cpOrderID and
        // productID.
        PayLogic.pay(activity, param, pluginResultHandler);
    }
}
