/*
 * Polls every 30 seconds for payment of pending orders. start replaces any running CountDownTimer,
 * and each tick runs request on a new thread. request reads the unexpired order ids from
 * OrderInfoSP and sends them through PayOrder.checkOrder. For each order in a successful response,
 * it reports the payment through PayContact.payInfoAD and then deletes the order from OrderInfoSP.
 * start and cancel are synchronized on the single instance from getInstance. OrderInfoSP.init must
 * have run before a deletion can happen.
 */
package com.lormevan.pay.polling;

import android.os.CountDownTimer;
import android.util.Log;

import com.lormevan.base.net.HttpsRequest;
import com.lormevan.pay.PayContact;
import com.lormevan.pay.PayOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollingUtils {
    private CountDownTimer timer;
    private String TAG = "Ying-PollingUtils";
    public static PollingUtils pollingUtils;
    private PollingUtils(){

    }

    public static synchronized PollingUtils getInstance(){
        if(pollingUtils == null){
            pollingUtils = new PollingUtils();
        }
        return pollingUtils;
    }

    public synchronized void cancel(){
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * Blocks the thread the failure callback runs on for 2 seconds; the next try comes only from a
     * later tick.
     */
    private void requestFailed() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancelling the old timer first means this instance never has two timers ticking.
     */
    public synchronized void start(){

        if(timer == null) {
            countDown();
        } else {
            timer.cancel();
            timer = null;
            countDown();
        }
    }
    private void countDown(){
        Log.d(TAG,"开始计时器");
        // A Long.MAX_VALUE duration with a 30000 ms interval makes the timer tick every 30 seconds
        // with no practical end.
        timer = new CountDownTimer(Long.MAX_VALUE, 30000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //定时器触发，回调执该方法
                Log.d(TAG,"开始新的计时器进行在线时长上报 onTick: ");
                // The network check runs on a new thread so it stays off the thread the timer
                // calls back on.
                new Thread(){
                    @Override
                    public void run() {
                        request();
                    }
                }.start();

            }

            @Override
            public void onFinish() {
                // If the timer ever finishes, a fresh one replaces it and polling goes on.
                countDown();
            }
        };
        timer.start();
    }

    private void request(){
        Log.d(TAG,"request --> ");
        List<String> orders = OrderInfoSP.getInstance().getOrderList();
        // With no pending orders within the 600-second window, no request is sent.
        if(orders.isEmpty() && orders.size() < 1){
            Log.d(TAG, "request: orders is null");
            return;
        }

        PayOrder.checkOrder(orders, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                Log.d(TAG, "onSuccess: "+data.toString());
                try {
                    // The response data must be a String; any other type throws
                    // ClassCastException.
                    String jsonStr = (String) data;
                    Log.d(TAG, "onSuccess: msg:"+msg+",data:"+jsonStr);
                    JSONObject jsonObject =  new JSONObject(jsonStr);
                    int ret = jsonObject.optInt("code");
                    // Only code 0 is handled; any other code is ignored and the orders stay
                    // pending.
                    if (ret == 0) {
                        // A missing "data" or "orders" field throws JSONException, which is caught
                        // below, so nothing is reported.
                        JSONArray jsonArray =  jsonObject.getJSONObject("data").getJSONArray("orders");
                            if(jsonArray.length() < 1){
                                Log.d(TAG, "onSuccess: jsonArray is null ");
                                return;
                            }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject orderJson = (JSONObject)jsonArray.get(i);
                            String orderID = orderJson.getString("orderId");
                            int priceFen = orderJson.getInt("price");
                            // Integer division drops the fraction: 1999 fen gives 19 and 50 fen
                            // gives 0.
                            int price = priceFen / 100;
                            Map<String,String> map = new HashMap<String, String>();
                            map.put("orderID",orderID);
                            map.put("type",orderJson.getString("type"));
                            map.put("name",orderJson.getString("name"));
                            map.put("id",orderJson.getString("id"));
                            // Each reported order counts as one paid item.
                            map.put("amount","1");
                            map.put("payStatus","true");
                            map.put("price",price+"");
                            PayContact.payInfoAD(map);
                            // Deleting after reporting stops the id from being sent again. If a
                            // JSONException stops the loop, the orders already handled are deleted
                            // and the later ones are checked again on the next tick.
                            OrderInfoSP.getInstance().deleteOrder(orderID);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.d(TAG, "onFail: "+msg);
                requestFailed();
            }
        });
    }
}
