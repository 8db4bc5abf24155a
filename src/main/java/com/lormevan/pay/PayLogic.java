package com.lormevan.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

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
    private static PluginResultHandler payHandler;

    // pay - pay - 调用普通支付操作。
    public static void pay (final Activity activity, Map data, PluginResultHandler pluginResultHandler) {
        // 为了所有透传结果回调。
        payHandler = pluginResultHandler;

        PayOrder.createOrder(activity, data, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {

                try {
                    JSONObject h5_url = new JSONObject((String)data);
                    String H5_url = h5_url.getString("referer");
                    String url = h5_url.getString("url");


                    Intent mIntent = new Intent(activity, PayActivityWeb.class);
                    mIntent.setAction("android.intent.action.VIEW");
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mIntent.putExtra("referer", H5_url);
                    mIntent.putExtra("H5_PAY_URL", url);
                    activity.startActivityForResult(mIntent, 2);

                    YLog.d(TAG, "====end====" + h5_url.toString());

                    if (h5_url.has("orderId")) {
                        String orderId = h5_url.getString("orderId");
                        OrderInfoSP.getInstance().saveOrder(orderId);
                    }
                } catch (JSONException e) {
                    pluginResultHandler.onHandlePluginResult(new PluginResult(2, "JSONException"));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {

                Log.d(TAG, "支付失败的时候" + msg);
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                pluginResultHandler.onHandlePluginResult(new PluginResult(2, msg));
            }
        });
    }

    public static void payResult(int code, String string) {
        Log.d(TAG, "payResult code: " + code + "/ msg : " + string);
        payHandler.onHandlePluginResult(new PluginResult(code, string));
    }
}
