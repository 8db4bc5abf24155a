/*
 * Creates an order on the server, opens the returned payment page, then relays outcomes to the
 * caller's PluginResultHandler. pay keeps the handler in a static field so that PayActivityWeb can
 * report later through payResult. Order-creation failures and unreadable responses are reported
 * straight to the handler passed in. An orderId in the response is saved to OrderInfoSP.
 */
package com.lormevan.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lormevan.base.constant.YingCode;
import com.lormevan.base.log.YLog;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.plugin.PluginResult;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.lormevan.pay.polling.OrderInfoSP;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayLogic {
    private static final String TAG = "Ying-PayLogic";
    /**
     * Each pay call sets this and payResult reads it. A later pay replaces it, so results always
     * go to the most recent caller.
     */
    private static PluginResultHandler payHandler;

    // pay - pay - 调用普通支付操作。
    public static void pay (final Activity activity, Map data, PluginResultHandler pluginResultHandler) {
        // 为了所有透传结果回调。
        payHandler = pluginResultHandler;

        PayOrder.createOrder(activity, data, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {

                try {
                    // data must be the response body as a String holding a JSON object. A missing
                    // referer or url key throws JSONException, and the flow ends with PAY_FAILED
                    // and the message "JSONException".
                    JSONObject orderJson = new JSONObject((String)data);
                    String referer = orderJson.getString("referer");
                    String url = orderJson.getString("url");


                    Intent mIntent = new Intent(activity, PayActivityWeb.class);
                    mIntent.setAction(Intent.ACTION_VIEW);
                    // SINGLE_TOP reuses a payment activity already at the top of the task instead
                    // of stacking another.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mIntent.putExtra("referer", referer);
                    mIntent.putExtra("H5_PAY_URL", url);
                    activity.startActivityForResult(mIntent, 2);

                    YLog.d(TAG, "====end====" + orderJson.toString());

                    // orderId is optional. It is stored only when present, and its absence does
                    // not fail the payment.
                    if (orderJson.has("orderId")) {
                        String orderId = orderJson.getString("orderId");
                        OrderInfoSP.getInstance().saveOrder(orderId);
                    }
                } catch (JSONException e) {
                    pluginResultHandler.onHandlePluginResult(new PluginResult(YingCode.PAY_FAILED, "JSONException"));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {

                Log.d(TAG, "支付失败的时候" + msg);
                // The server's message is both shown as a toast and passed on as the PAY_FAILED
                // message.
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                pluginResultHandler.onHandlePluginResult(new PluginResult(YingCode.PAY_FAILED, msg));
            }
        });
    }

    public static void payResult(int code, String msg) {
        Log.d(TAG, "payResult code: " + code + "/ msg : " + msg);
        payHandler.onHandlePluginResult(new PluginResult(code, msg));
    }
}
