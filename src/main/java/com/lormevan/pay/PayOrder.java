/*
 * Builds and sends the signed server requests that create a payment order and that check pending
 * orders. createOrder copies the game's order fields from the caller's map and adds a timestamp
 * and a channel id. It also adds a JSON blob of device and attribution data under "ad", signs the
 * whole form with the app secret, and POSTs it to the H5 pay address for the app id. checkOrder
 * posts a JSON list of order strings with a signature. Both pass the given callback to
 * HttpsRequest.
 */
package com.lormevan.pay;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lormevan.base.config.YingConfig;
import com.lormevan.base.log.YLog;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.base.utils.PhoneUtils;
import com.lormevan.base.utils.SPUtils;
import com.lormevan.base.utils.YingSP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder {
    private static final String TAG = "Ying-PayOrder";
    /**
     * A key missing from param gives a null value that is still put into the request map. money is
     * appended to an empty string, so a missing money goes out as the text "null".
     */
    public static void createOrder(final Activity activity, Map<String,String> param, final HttpsRequest.RequestCallback requestCallback) {

        String price = param.get("money");
        String cpOrderID = param.get("cpOrderID");  // 游戏服务器的订单号
        String userID = param.get("userID");
        String yingID = param.get("yingID");
        String extension = param.get("extension");
        String notifyUrl = param.get("gameCallbackUrl");  // 游戏的回调地址

        String productId = param.get("productID");
        String productName = param.get("productName");

        String serverID = param.get("serverID");
        String serverName = param.get("serverName");
        String roleID = param.get("roleID");
        String roleName = param.get("roleName");

        String channelId = YingSP.getChannelId();
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("channelID", channelId);
        hashMap.put("cpOrderID", cpOrderID);
        hashMap.put("extension", extension);
        hashMap.put("gameCallbackUrl", notifyUrl);
        hashMap.put("money", price + "");

        // payPlatformData carries the product name as subject and the product id as body, for
        // example {"subject":"Gems","body":"p1"}. JSONObject.put with a null value leaves that key
        // out.
        JSONObject json_pay = new JSONObject();
        try {
            json_pay.put("subject",productName);
            json_pay.put("body",productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String payPlatformData = json_pay.toString();
        hashMap.put("payPlatformData", payPlatformData);
        hashMap.put("productID", productId);
        // ts is in seconds, while _timestamp below is in milliseconds. At 12345678 ms, ts is
        // "12345" and _timestamp is "12345678".
        hashMap.put("ts", System.currentTimeMillis() / 1000 + "");
        hashMap.put("userID", userID);
        hashMap.put("yingID", yingID);

        hashMap.put("serverID", serverID);
        hashMap.put("serverName", serverName);
        hashMap.put("roleID", roleID);
        hashMap.put("roleName", roleName);

        YLog.d(TAG, "hashMap===" + hashMap.toString());

        String _deviceid = PhoneUtils.getImei(activity);
        String _transactionid = cpOrderID;
        // The payment type and currency are constants here, not taken from param.
        String _paymenttype = "weixinpay";
        String _currencytype = "CNY";

        String _currencyamount = price;
        String _ryos = "Android";
        String _androidid = "_androidid";
        // The OAID is read from SPUtils and defaults to an empty string when none was stored.
        String _oaid = SPUtils.getInstance().getString("oaid","");
        String _imei = PhoneUtils.getImei(activity);
        String _mac = PhoneUtils.getNewMac();
        String _ip = PhoneUtils.getIPV4LocalIpAddress();
        String _ipv6 = PhoneUtils.getIPV6LocalIpAddress();
        String _tz= "+8";

        String _rydevicetype = PhoneUtils.getBrand(activity);
        String _ryosversion = PhoneUtils.getDeviceVersion(activity);
        int sdkVersioon = PhoneUtils.getAndroidSDKVersion();
        String _app_version = "1.0.0";
        String _lib_version = "1.0.0";
        String _timestamp = System.currentTimeMillis()+"";

        // all_json collects three blocks under one try. A JSONException anywhere inside skips the
        // rest, so the "ad" field is left out while the order is still sent.
        JSONObject all_json = new JSONObject();
        try {
            JSONObject ReYun_json = new JSONObject();
            String ReYun_Appkey = InfoUtil.getMetaData(activity.getApplicationContext(), "ReYunSDK_Appkey");
            ReYun_json.put("appid",ReYun_Appkey);
            ReYun_json.put("who",userID);
            JSONObject ReYun_context_json = new JSONObject();

            // From Android 10 (Q) on, both attribution blocks send the stored OAID as the device
            // id; below that they send the IMEI.
            if(sdkVersioon >= Build.VERSION_CODES.Q){
                ReYun_context_json.put("_deviceid",_oaid);
            }else {
                ReYun_context_json.put("_deviceid",_deviceid);

            }
            ReYun_context_json.put("_transactionid",_transactionid);
            ReYun_context_json.put("_paymenttype",_paymenttype);
            ReYun_context_json.put("_currencytype",_currencytype);
            ReYun_context_json.put("_currencyamount",_currencyamount);
            ReYun_context_json.put("_imei",_imei);
            ReYun_context_json.put("_androidid",_androidid);
            ReYun_context_json.put("_oaid",_oaid);
            ReYun_context_json.put("_mac",_mac);
            ReYun_context_json.put("_ip",_ip);
            ReYun_context_json.put("_ipv6",_ipv6);
            ReYun_context_json.put("_tz",_tz);
            ReYun_context_json.put("_ryos",_ryos);
            ReYun_context_json.put("_rydevicetype",_rydevicetype);
            ReYun_context_json.put("_ryosversion",_ryosversion);
            ReYun_context_json.put("_app_version",_app_version);
            ReYun_context_json.put("_lib_version",_lib_version);
            ReYun_context_json.put("_timestamp",_timestamp);
            ReYun_json.put("context",ReYun_context_json);
            all_json.put("ReYun",ReYun_json);

            // 头条参数
            JSONObject toutiao_json = new JSONObject();


            String TouTiao_Appid = InfoUtil.getMetaData(activity.getApplicationContext(), "TouTiaoSDK_Appid");
            String TouTiao_AppName = InfoUtil.getMetaData(activity.getApplicationContext(), "TouTiaoSDK_AppName");

            Log.d(TAG, "支付时 TouTiao_Appid===" + TouTiao_Appid);
            Log.d(TAG, "支付时 TouTiao_AppName===" + TouTiao_AppName);
            toutiao_json.put("appid",TouTiao_Appid);
            toutiao_json.put("appname",TouTiao_AppName);

            JSONObject toutiao_json_user = new JSONObject();

            if(sdkVersioon >= Build.VERSION_CODES.Q){
                toutiao_json_user.put("udid",_oaid);

            }else {
                toutiao_json_user.put("udid",_deviceid);

            }
            toutiao_json_user.put("openudid", "androidid");
            toutiao_json_user.put("build_serial", PhoneUtils.getSerial());

            toutiao_json.put("user",toutiao_json_user);
            toutiao_json.put("app_package",activity.getPackageName());
            all_json.put("TouTiao",toutiao_json);


            // ad_ying 参数
            JSONObject ad_ying_json = new JSONObject();
            ad_ying_json.put("deviceID", _imei);
            ad_ying_json.put("ad_game_id", YingSP.getAdGameId());
            // bi_act_id is added only when the stored value is non-empty, and TextUtils.isEmpty
            // treats null as empty too.
            if(!TextUtils.isEmpty(YingSP.getBiActId())){
                ad_ying_json.put("bi_act_id", YingSP.getBiActId());
            }
            all_json.put("ad_ying",ad_ying_json);
            Log.d(TAG,"所有的json===" + all_json);
            hashMap.put("ad", all_json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.d(TAG, "createOrder: " + hashMap.toString());
        // The signature covers every field put so far, including "ad". sign is added afterwards,
        // so it is not part of its own input, and any field added after this point would go out
        // unsigned.
        String query = InfoUtil.makeQueryString(hashMap);
        String sign = InfoUtil.makeSign(query, YingSP.getAppSecret());
        hashMap.put("sign", sign);
        // The app id is appended directly to the configured base address.
        String h5url = YingConfig.H5_Pay_URL + YingSP.getAppId();
        YLog.d(TAG, "H5url===" + h5url);
        HttpsRequest.doHttpsPost(h5url, hashMap, requestCallback);
    }

    /**
     * Posts {"orders":[...],"sign":...} as a raw JSON body. The signature is computed over a
     * separate object whose orders value is the array's text: for ["a","b"] the signed string is
     * {"orders":"[\"a\",\"b\"]"}. An empty list still sends an empty array.
     */
    public static void checkOrder(List<String> orderInfos, final HttpsRequest.RequestCallback requestCallback) {
        try {

            JSONArray orders = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            JSONObject toSign = new JSONObject();

            for (int i = 0, size = orderInfos.size(); i < size; i++) {
                orders.put(orderInfos.get(i));
            }
            jsonObject.put("orders", orders);
            toSign.put("orders", orders.toString());
            String sign = InfoUtil.makeSign(toSign.toString(), YingSP.getAppSecret());
            jsonObject.put("sign", sign);
            String url = YingConfig.Check_Pay_URL + YingSP.getAppId();
            HttpsRequest.doHttpsPostNew(url, jsonObject.toString(), requestCallback);
        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and requestCallback is never called.
            e.printStackTrace();
        }
    }
}
