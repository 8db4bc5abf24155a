/*
 * Builds and sends signed HTTPS requests for account, telemetry and feedback calls, with every
 * method static and fire-and-forget. Most methods copy caller parameters into a fresh map and add
 * a timestamp plus optional stored ids from YingSP. They sign the map's query string with the
 * stored app secret, add the result as "sign", and post the map, or for two calls send it in a GET
 * query string, to a YingConfig base URL with the app id appended. The feedback, upload and
 * user-center calls instead send a JSON body signed with a literal key and carry the signature in
 * the URL. Results reach the caller's RequestCallback, or a logging-only callback for the
 * reporting calls.
 */
package com.lormevan.core;

import android.text.TextUtils;
import android.util.Log;

import com.lormevan.base.config.YingConfig;
import com.lormevan.base.log.YLog;
import com.lormevan.base.net.HttpsRequest;
import com.google.gson.Gson;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.base.utils.PhoneUtils;
import com.lormevan.base.utils.SPUtils;
import com.lormevan.base.utils.Utils;
import com.lormevan.base.utils.YingSP;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder for the request builders; all request state lives in each call's local map and
 * in values read from YingSP and device utilities at call time.
 */
public class CoreLogic {
    /**
     * Log tag shared by YLog and android.util.Log calls and by the anonymous callbacks below.
     */
    private final static String TAG = "Ying-CoreLogic";

    /**
     * Public no-argument constructor; none of the methods need an instance, since all of them are
     * static.
     */
    public CoreLogic() {
    }


    /**
     * Asks the server to send an SMS code using a signed GET. The map is signed first, then
     * "&sign=..." is appended to that same string, so the server sees exactly the signed text
     * followed by the signature.
     */
    public static void sendSMS(Map<String, String> params, HttpsRequest.RequestCallback requestCallback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", params.get("action"));
        hashMap.put("phoneNumber", params.get("phoneNumber"));
        hashMap.put("channelID", YingSP.getChannelId());
        // Timestamp in whole seconds; for example 12345678 ms becomes "12345".
        hashMap.put("ts", System.currentTimeMillis() / 1000 + "");
        // bi_act_id is added only when a non-empty value is stored, so it is signed only when
        // present; the same pattern recurs in every map-based method below.
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            hashMap.put("bi_act_id", YingSP.getBiActId());


        YLog.d(TAG, "sendSMS: " + hashMap.toString());
        String secret = YingSP.getAppSecret();
        String signStr = InfoUtil.makeQueryString(hashMap);
        String sign = InfoUtil.makeSign(signStr, secret);
        // The signature is computed before it is appended, so it never covers itself.
        signStr = signStr + "&sign=" + sign;
        String url = YingConfig.sendSMS_URL + YingSP.getAppId() + "?" + signStr;

        HttpsRequest.doHttpsGet(url, requestCallback);
    }

    /**
     * Binds a phone number to a user id with a signed POST; pwd is optional and is left out of
     * both the signature and the body when empty.
     */
    public static void bindPhone(Map<String, String> params, HttpsRequest.RequestCallback requestCallback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("phoneNumber", params.get("phoneNumber"));
        hashMap.put("code", params.get("code"));
        hashMap.put("userID", params.get("userID"));
        String pwd = params.get("pwd");
        if(!TextUtils.isEmpty(pwd))
            hashMap.put("pwd", pwd);
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            hashMap.put("bi_act_id", YingSP.getBiActId());
        hashMap.put("ts", (System.currentTimeMillis() / 1000) + "");
        YLog.d(TAG, "bindPhone: " + hashMap.keySet());
        String secret = YingSP.getAppSecret();
        String signStr = InfoUtil.makeQueryString(hashMap);
        String sign = InfoUtil.makeSign(signStr, secret);
        // "sign" is added after makeQueryString ran, so the posted map holds the signed fields
        // plus the signature, and the server can strip "sign" and recompute over the rest.
        hashMap.put("sign", sign);
        String url = YingConfig.Bind_URL + YingSP.getAppId();
        HttpsRequest.doHttpsPost(url, hashMap, requestCallback);
    }

    /**
     * Resets the password for a phone number using an SMS code; unlike bindPhone, pwd is always
     * put, even when null or empty.
     */
    public static void updatePwd(Map<String, String> params, HttpsRequest.RequestCallback requestCallback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("phoneNumber", params.get("phoneNumber"));
        hashMap.put("code", params.get("code"));
        hashMap.put("pwd", params.get("pwd"));
        hashMap.put("ts", (System.currentTimeMillis() / 1000) + "");
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            hashMap.put("bi_act_id", YingSP.getBiActId());

        YLog.d(TAG, "updatePwd: " + hashMap.keySet());
        String secret = YingSP.getAppSecret();
        String signStr = InfoUtil.makeQueryString(hashMap);
        String sign = InfoUtil.makeSign(signStr, secret);
        hashMap.put("sign", sign);
        String url = YingConfig.Update_URL + YingSP.getAppId();
        HttpsRequest.doHttpsPost(url, hashMap, requestCallback);
    }


    /**
     * Registers an account, with the field set chosen by the numeric type.
     */
    public static void register(Map<String, String> params, HttpsRequest.RequestCallback requestCallback) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Integer.valueOf throws NumberFormatException when "type" is missing or not a number, and
        // then no request is sent.
        int type = Integer.valueOf(params.get("type"));
        // Type 1 is phone registration with code and password; type 2 is user-id registration with
        // password; any other number sends only the common fields below.
        if (type == 1) {
            hashMap.put("phoneNumber", params.get("phoneNumber"));
            hashMap.put("code", params.get("code"));
            hashMap.put("pwd", params.get("pwd"));
        }
        if (type == 2) {
            hashMap.put("userID", params.get("userID"));
            hashMap.put("pwd", params.get("pwd"));
        }
        // The parsed int is written back, so the value is normalized: "01" parses to 1 and is sent
        // as "1".
        hashMap.put("type", type + "");
        hashMap.put("ts", (System.currentTimeMillis() / 1000) + "");
        hashMap.put("channelID", YingSP.getChannelId());
        // Device identifiers are read at call time from the application context and included in
        // the signature.
        hashMap.put("deviceID", PhoneUtils.getImei(Utils.getApp()));
        hashMap.put("androidID", PhoneUtils.getAndroidId(Utils.getApp()));
        if (!TextUtils.isEmpty(YingSP.getAdGameId()))
            hashMap.put("ad_game_id", YingSP.getAdGameId());
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            hashMap.put("bi_act_id", YingSP.getBiActId());

        YLog.d(TAG, "register: " + hashMap.keySet());
        String secret = YingSP.getAppSecret();
        String signStr = InfoUtil.makeQueryString(hashMap);
        String sign = InfoUtil.makeSign(signStr, secret);
        hashMap.put("sign", sign);
        String url = YingConfig.Registered_URL + YingSP.getAppId();
        HttpsRequest.doHttpsPost(url, hashMap, requestCallback);
    }

    /**
     * Logs in with a signed POST, where type 1 is phone login, 2 is user id with password, 3 is
     * user id alone, and other numbers add no type-specific fields.
     */
    public static void login(Map<String, String> params, HttpsRequest.RequestCallback requestCallback) {
        HashMap<String, String> hashMap = new HashMap<>();
        int type = Integer.valueOf(params.get("type"));
        if (type == 1) {
            // phoneType is always put for type 1, while phoneNumber, pwd, code and phoneToken are
            // each included only when non-empty, so any mix of them can be sent.
            hashMap.put("phoneType", params.get("phoneType"));
            if (!TextUtils.isEmpty(params.get("phoneNumber")))
                hashMap.put("phoneNumber", params.get("phoneNumber"));
            if (!TextUtils.isEmpty(params.get("pwd")))
                hashMap.put("pwd", params.get("pwd"));
            if (!TextUtils.isEmpty(params.get("code")))
                hashMap.put("code", params.get("code"));
            if (!TextUtils.isEmpty(params.get("phoneToken")))
                hashMap.put("phoneToken", params.get("phoneToken"));
        }
        if (type == 2) {
            hashMap.put("userID", params.get("userID"));
            hashMap.put("pwd", params.get("pwd"));
        }
        if (type == 3) {
            hashMap.put("userID", params.get("userID"));
        }
        hashMap.put("deviceID", PhoneUtils.getImei(Utils.getApp()));
        // Unlike register, the raw "type" string is sent rather than the parsed int, so "01"
        // passes the check for type 1 yet is sent and signed as "01".
        hashMap.put("type", params.get("type"));
        hashMap.put("channelID", YingSP.getChannelId());
        if (!TextUtils.isEmpty(YingSP.getAdGameId()))
            hashMap.put("ad_game_id", YingSP.getAdGameId());
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            hashMap.put("bi_act_id", YingSP.getBiActId());
        hashMap.put("ts", (System.currentTimeMillis() / 1000) + "");
        YLog.d(TAG, "login: " + hashMap.keySet());
        String secret = YingSP.getAppSecret();
        String signStr = InfoUtil.makeQueryString(hashMap);
        String sign = InfoUtil.makeSign(signStr, secret);
        hashMap.put("sign", sign);
        String url = YingConfig.Login_URL + YingSP.getAppId();
        HttpsRequest.doHttpsPost(url, hashMap, requestCallback);
    }

    /**
     * Auto-login with a saved token, sent as a signed GET to the same login endpoint that login
     * posts to.
     */
    public static void autoLogin(Map<String, String> params, HttpsRequest.RequestCallback requestCallback) {
        HashMap<String, String> hashMap = new HashMap<>();
        int type = Integer.valueOf(params.get("type"));
        String phoneStr = params.get("phoneNumber");
        // For type 1 phoneNumber must be non-null, because equals is called on it directly; an
        // empty string just leaves the key out, and for other types the phone number is never
        // read.
        if (type == 1 && !phoneStr.equals("")) {
            hashMap.put("phoneNumber", phoneStr);
        }
        hashMap.put("type", type + "");

        hashMap.put("token", params.get("token"));
        hashMap.put("userID", params.get("userID"));
        hashMap.put("channelID", YingSP.getChannelId());
        hashMap.put("ts", (System.currentTimeMillis() / 1000) + "");
        hashMap.put("deviceID", PhoneUtils.getImei(Utils.getApp()));
        hashMap.put("androidID", PhoneUtils.getAndroidId(Utils.getApp()));
        if (!TextUtils.isEmpty(YingSP.getAdGameId()))
            hashMap.put("ad_game_id", YingSP.getAdGameId());
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            hashMap.put("bi_act_id", YingSP.getBiActId());
        YLog.d(TAG, "autoLogin: " + hashMap.keySet());
        String secret = YingSP.getAppSecret();
        String signStr = InfoUtil.makeQueryString(hashMap);
        String sign = InfoUtil.makeSign(signStr, secret);
        // Same GET signing as sendSMS: the signature is appended to the exact string it was
        // computed from.
        signStr = signStr + "&sign=" + sign;
        String url = YingConfig.Login_URL + YingSP.getAppId() + "?" + signStr;
        HttpsRequest.doHttpsGet(url, requestCallback);
    }

    /**
     * Reports a user to a caller-supplied URL, using the GS variants of query-string building and
     * signing and a secret taken from params rather than from YingSP.
     */
    public static void uploadGs(final Map<String, String> params) {
        // Millisecond timestamp under the key "timestamp", unlike the "ts" seconds used by the
        // account calls.
        String nowTimestamp = System.currentTimeMillis() + "";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", params.get("user_id"));
        hashMap.put("channel_id", params.get("channel_id"));
        hashMap.put("app_id", params.get("app_id"));
        hashMap.put("agent_id", params.get("agent_id"));
        hashMap.put("platform", params.get("platform"));
        hashMap.put("timestamp", nowTimestamp);
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            hashMap.put("bi_act_id", YingSP.getBiActId());
        YLog.d(TAG, "uploadGs: " + hashMap.toString());
        String signStr = InfoUtil.makeQueryStringGS(hashMap);
        String sign = InfoUtil.makeSignGS(signStr, params.get("secret"));
        hashMap.put("sign", sign);
        String url = params.get("reportUrl");
        YLog.d(TAG, "url===" + url);
        YLog.d(TAG, "hashMap===" + hashMap.toString());
        // An empty or missing reportUrl ends the call silently after signing; no callback is
        // involved because the caller passes none.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The result is only logged; success and failure are not reported to the caller.
        HttpsRequest.doHttpsPost(url, hashMap, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object obj) {
                Log.d(TAG, "uploadGs onSuccess: " + msg);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.d(TAG, "uploadGs onFail: " + msg);
            }
        });
    }


    /**
     * Signed POST that sends an optional uniqueId to the online-limit endpoint and returns the
     * response through the caller's callback.
     */
    public static void onlineLimit(Map<String, String> params, HttpsRequest.RequestCallback requestCallback) {
        String uId = params.get("uniqueId");
        HashMap<String, String> pMap = new HashMap<>();
        // ts here is in milliseconds, not seconds.
        pMap.put("ts", System.currentTimeMillis() + "");
        // uniqueId is checked for emptiness and then read again from params; both reads return the
        // same value.
        if (!TextUtils.isEmpty(uId))
            pMap.put("uniqueId", params.get("uniqueId"));
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            pMap.put("bi_act_id", YingSP.getBiActId());
        String signStr = InfoUtil.makeQueryString(pMap);
        String sign = InfoUtil.makeSign(signStr, YingSP.getAppSecret());
        pMap.put("sign", sign);
        String url = YingConfig.ONLINE_LIMIT + YingSP.getAppId();
        HttpsRequest.doHttpsPost(url, pMap, requestCallback);

    }

    /**
     * Submits a real name and id card number with a signed POST; only the key set is logged, not
     * the values.
     */
    public static void realName(Map<String, String> params, HttpsRequest.RequestCallback requestCallback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("realName", params.get("realName"));
        hashMap.put("idCardNo", params.get("idCardNo"));
        hashMap.put("ts", (System.currentTimeMillis() / 1000) + "");
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            hashMap.put("bi_act_id", YingSP.getBiActId());
        YLog.d(TAG, "realName: " + hashMap.keySet());
        String secret = YingSP.getAppSecret();
        String signStr = InfoUtil.makeQueryString(hashMap);
        String sign = InfoUtil.makeSign(signStr, secret);
        hashMap.put("sign", sign);
        String url = YingConfig.REAL_NAME_URL + YingSP.getAppId();
        YLog.d(TAG, "url : " + url);
        YLog.d(TAG, "hashMap : " + hashMap.keySet());
        HttpsRequest.doHttpsPost(url, hashMap, requestCallback);
    }

    /**
     * Fetches configuration with a signed POST whose only fields are a millisecond ts and the
     * optional bi_act_id; the URL is the config base, then app id, "/", then channel id.
     */
    public static void checkIsEnableSimulator(HttpsRequest.RequestCallback requestCallback) {
        HashMap<String, String> pMap = new HashMap<>();
        pMap.put("ts", System.currentTimeMillis() + "");
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            pMap.put("bi_act_id", YingSP.getBiActId());
        String signStr = InfoUtil.makeQueryString(pMap);
        String sign = InfoUtil.makeSign(signStr, YingSP.getAppSecret());
        pMap.put("sign", sign);
        String url = YingConfig.CONFIG + YingSP.getAppId() + "/" + YingSP.getChannelId();
        HttpsRequest.doHttpsPost(url, pMap, requestCallback);
    }

    /**
     * Changes the password given the old one; password and repassword are sent as given, with no
     * local comparison.
     */
    public static void changePwd(Map<String, String> params, HttpsRequest.RequestCallback requestCallback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("oldPassword", params.get("oldPassword"));
        hashMap.put("password", params.get("password"));
        hashMap.put("repassword", params.get("repassword"));
        hashMap.put("ts", (System.currentTimeMillis() / 1000) + "");
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            hashMap.put("bi_act_id", YingSP.getBiActId());
        YLog.d(TAG, "changePwd: " + hashMap.keySet());
        String secret = YingSP.getAppSecret();
        String signStr = InfoUtil.makeQueryString(hashMap);
        String sign = InfoUtil.makeSign(signStr, secret);
        hashMap.put("sign", sign);
        String url = YingConfig.CHANGE_PASSWORD_URL + YingSP.getAppId();
        HttpsRequest.doHttpsPost(url, hashMap, requestCallback);
    }

    /**
     * Sets a password without an old one; the log label reads "changePwd", so log lines from the
     * two methods look the same.
     */
    public static void setPwd(Map<String, String> params, HttpsRequest.RequestCallback requestCallback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("password", params.get("password"));
        hashMap.put("repassword", params.get("repassword"));
        hashMap.put("ts", (System.currentTimeMillis() / 1000) + "");
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            hashMap.put("bi_act_id", YingSP.getBiActId());
        YLog.d(TAG, "changePwd: " + hashMap.keySet());
        String secret = YingSP.getAppSecret();
        String signStr = InfoUtil.makeQueryString(hashMap);
        String sign = InfoUtil.makeSign(signStr, secret);
        hashMap.put("sign", sign);
        String url = YingConfig.SET_PASSWORD_URL + YingSP.getAppId();
        HttpsRequest.doHttpsPost(url, hashMap, requestCallback);
    }


    /**
     * Reports role and server data, with the result only logged.
     */
    public static void submitExtraData(Map<String, String> params) {

        HashMap<String, String> hashMap = new HashMap<>();
        // A missing or empty stored submit id is sent as "0".
        hashMap.put("id", TextUtils.isEmpty(YingSP.getSubmitId()) ? "0" : YingSP.getSubmitId());
        // Appending "" turns the value into a String; a null becomes the text "null", which is
        // then signed and sent.
        hashMap.put("appID", YingSP.getAppId() + "");
        hashMap.put("channelID", YingSP.getChannelId() + "");
        // The IMEI is read through Utils.getAct() here, not the application context used by the
        // account calls.
        hashMap.put("deviceID", PhoneUtils.getImei(Utils.getAct()) + "");
        hashMap.put("opType", params.get("opType"));
        hashMap.put("roleID", params.get("roleID"));
        hashMap.put("roleLevel", params.get("roleLevel"));
        hashMap.put("roleName", params.get("roleName"));
        hashMap.put("serverID", params.get("serverID"));
        hashMap.put("serverName", params.get("serverName"));
        // Millisecond timestamp.
        hashMap.put("ts", System.currentTimeMillis() + "");
        if (!TextUtils.isEmpty(YingSP.getAdGameId()))
            hashMap.put("ad_game_id", YingSP.getAdGameId());
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            hashMap.put("bi_act_id", YingSP.getBiActId());
        String signStr = InfoUtil.makeQueryString(hashMap);

        String sign = InfoUtil.makeSign(signStr, YingSP.getAppSecret());
        hashMap.put("sign", sign);
        HttpsRequest.doHttpsPost(YingConfig.Updata_Info_URL+ YingSP.getAppId(), hashMap, new HttpsRequest.RequestCallback() {

            @Override
            public void onSuccess(String msg, Object obj) {
                Log.d(TAG, "submitExtraData onSuccess: ");

            }

            @Override
            public void onFail(int code, String msg) {
                Log.d(TAG, "submitExtraData onFail: " + msg);
            }
        });

    }

    /**
     * Sends a device fingerprint once per call and flips the stored first-start marker on success.
     */
    public static void deviceReport() {
        String channel_id = YingSP.getChannelId();
        // deviceID and deviceImei come from the same getImei call, so both fields carry the same
        // value.
        String device_id = PhoneUtils.getImei(Utils.getApp());
        String device_dpi = PhoneUtils.getDeviceDpi(Utils.getApp());
        String device_imei = PhoneUtils.getImei(Utils.getApp());
        // deviceOS is always "1".
        String device_os = "1";
        String device_type = PhoneUtils.getDeviceType();
        String mac = PhoneUtils.getNewMac();
        // oaid defaults to an empty string when none has been stored.
        String oaid = SPUtils.getInstance().getString("oaid", "");
        String meid = PhoneUtils.getMeidOnly(Utils.getAct(), 0);

        String ts = System.currentTimeMillis() / 1000 + "";
        HashMap<String, String> dmap = new HashMap<>();
        dmap.put("channelID", channel_id);
        dmap.put("deviceID", device_id);
        dmap.put("deviceDpi", device_dpi);
        dmap.put("deviceImei", device_imei);
        dmap.put("deviceOS", device_os);
        dmap.put("deviceType", device_type);
        dmap.put("mac", mac);

        if (!TextUtils.isEmpty(YingSP.getAdGameId()))
            dmap.put("ad_game_id", YingSP.getAdGameId());
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            dmap.put("bi_act_id", YingSP.getBiActId());
        dmap.put("ts", ts);
        dmap.put("oaID", oaid);
        // first_start is signed along with the rest, so its current stored value is part of the
        // signature.
        dmap.put("first_start", YingSP.getFirstStart());
        dmap.put("meID", meid);

        String secret = YingSP.getAppSecret();
        String signStr = InfoUtil.makeQueryString(dmap);
        String sign = InfoUtil.makeSign(signStr, secret);
        dmap.put("sign", sign);

        Log.d(TAG, "dmap:" + dmap.toString());

        String url = YingConfig.DEVICE_REPORT_URL + YingSP.getAppId();
        HttpsRequest.doHttpsPost(url, dmap, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object obj) {
                Log.d(TAG, "deviceReport onSuccess: " + msg);
                // Only a successful report stores "unStart"; after a failure the old value stays,
                // and the next report sends it again.
                YingSP.saveFirstStart("unStart");
            }

            @Override
            public void onFail(int code, String msg) {
                Log.d(TAG, "deviceReport onFail: " + msg);
            }
        });
    }

    /**
     * Sends an event log entry; ext is optional, and the response is only logged.
     */
    public static void log(Map<String, String> map) {
        HashMap<String, String> pMap = new HashMap<>();
        pMap.put("userID", map.get("userID"));
        pMap.put("eventID", map.get("eventID"));
        pMap.put("deviceID", PhoneUtils.getImei(Utils.getAct()) + "");
        // Unlike deviceReport, getString is called without a default here.
        pMap.put("oaid", SPUtils.getInstance().getString("oaid"));
        pMap.put("ts", System.currentTimeMillis() + "");
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            pMap.put("bi_act_id", YingSP.getBiActId());
        String ext = map.get("ext");
        if (!TextUtils.isEmpty(ext))
            pMap.put("ext", ext);

        String signStr = InfoUtil.makeQueryString(pMap);
        String sign = InfoUtil.makeSign(signStr, YingSP.getAppSecret());
        pMap.put("sign", sign);
        // Same path layout as the config call: base, app id, "/", channel id.
        String url = YingConfig.LOG + YingSP.getAppId() + "/" + YingSP.getChannelId();
        HttpsRequest.doHttpsPost(url, pMap, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object obj) {
                Log.d(TAG, "log onSuccess: ");
            }

            @Override
            public void onFail(int code, String msg) {
                Log.d(TAG, "log onFail: ");
            }
        });

    }

    /**
     * Logs an account out with action and token; no ts is added, so the signature covers only
     * these fields and the optional bi_act_id.
     */
    public static void accountLogout(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        String url = YingConfig.ACCOUNT_LOGOUT + YingSP.getAppId();
        HashMap<String, String> pMap = new HashMap<>();
        pMap.put("action", map.get("action"));
        pMap.put("token", map.get("token"));
        if (!TextUtils.isEmpty(YingSP.getBiActId()))
            pMap.put("bi_act_id", YingSP.getBiActId());

        String signStr = InfoUtil.makeQueryString(pMap);
        String sign = InfoUtil.makeSign(signStr, YingSP.getAppSecret());
        pMap.put("sign", sign);
        HttpsRequest.doHttpsPost(url, pMap, requestCallback);
    }

    /**
     * Requests a page of feedback. The body is a JSON object with a "header" built by setHeadMap,
     * plus paging fields.
     */
    public static void feedbackList(Map<String, Object> map, HttpsRequest.RequestCallback requestCallback) {


        HashMap<String, Object> pMap = setHeadMap(map);
        JSONObject jsonObject = new JSONObject();
        // The header map goes through Gson to a string and back into a JSONObject, so it can be
        // nested as an object instead of a string.
        String jsonStr = new Gson().toJson(pMap);
        try {
            JSONObject jsonHead = new JSONObject(jsonStr);
            jsonObject.put("header", jsonHead);
            jsonObject.put("current_page", map.get("current_page"));
            jsonObject.put("page_size", map.get("page_size"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole body is signed with a literal key, not the stored app secret, and the
        // signature travels in the URL query.
        String sign = InfoUtil.makeSign(jsonObject.toString(), "YOUR_SIGN_SECRET");
        String urlStr = YingConfig.FEEDBACK_LIST + "?sign=" + sign;

        // toString is called again on the unchanged object, so the sent body matches the text that
        // was signed.
        HttpsRequest.doHttpsPostNew(urlStr, jsonObject.toString(), requestCallback);
    }

    /**
     * Adds a feedback entry with content and, when the caller supplies them, images, using the
     * same header, signing and send steps as feedbackList.
     */
    public static void feedbackAdd(Map<String, Object> map, HttpsRequest.RequestCallback requestCallback) {


        HashMap<String, Object> pMap = setHeadMap(map);
        JSONObject jsonObject = new JSONObject();
        String jsonStr = new Gson().toJson(pMap);
        try {
            JSONObject jsonHead = new JSONObject(jsonStr);
            jsonObject.put("header", jsonHead);
            jsonObject.put("content", map.get("content"));
            if (map.get("images") != null)
                jsonObject.put("images", map.get("images"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sign = InfoUtil.makeSign(jsonObject.toString(), "YOUR_SIGN_SECRET");
        String urlStr = YingConfig.FEEDBACK_ADD + "?sign=" + sign;

        HttpsRequest.doHttpsPostNew(urlStr, jsonObject.toString(), requestCallback);
    }

    /**
     * Fetches one feedback item by question_id with the same header, signing and send steps as
     * feedbackList.
     */
    public static void feedbackInfo(Map<String, Object> map, HttpsRequest.RequestCallback requestCallback) {


        HashMap<String, Object> pMap = setHeadMap(map);
        JSONObject jsonObject = new JSONObject();
        String jsonStr = new Gson().toJson(pMap);
        try {
            JSONObject jsonHead = new JSONObject(jsonStr);
            jsonObject.put("header", jsonHead);
            jsonObject.put("question_id", map.get("question_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sign = InfoUtil.makeSign(jsonObject.toString(), "YOUR_SIGN_SECRET");
        String urlStr = YingConfig.FEEDBACK_INFO + "?sign=" + sign;

        HttpsRequest.doHttpsPostNew(urlStr, jsonObject.toString(), requestCallback);
    }


    /**
     * Sends the caller's map serialized by Gson as the body, signed with the literal key; no
     * header or timestamp is added.
     */
    public static void fileUpload(Map<String, Object> map, HttpsRequest.RequestCallback requestCallback) {
        String jsonStr = new Gson().toJson(map);
        String sign = InfoUtil.makeSign(jsonStr, "YOUR_SIGN_SECRET");
        String urlStr = YingConfig.SDK_UPLOAD + "?sign=" + sign;

        HttpsRequest.doHttpsPostNew(urlStr, jsonStr, requestCallback);
    }

    /**
     * Same as fileUpload but for a String-valued map and the user-center endpoint.
     */
    public static void userCenter(Map<String, String> map, HttpsRequest.RequestCallback requestCallback) {
        String jsonStr = new Gson().toJson(map);
        String sign = InfoUtil.makeSign(jsonStr, "YOUR_SIGN_SECRET");
        String urlStr = YingConfig.SDK_USER_CENTER + "?sign=" + sign;

        HttpsRequest.doHttpsPostNew(urlStr, jsonStr, requestCallback);
    }


    /**
     * Copies exactly the fourteen header keys from the caller's map; absent keys map to null, and
     * all other keys, such as paging or content, are left for the caller to add at the top level.
     */
    private static HashMap<String, Object> setHeadMap(Map<String, Object> map) {
        HashMap<String, Object> pMap = new HashMap<>();
        pMap.put("app_id", map.get("app_id"));
        pMap.put("channel_id", map.get("channel_id"));
        pMap.put("open_id", map.get("open_id"));
        pMap.put("os_type", map.get("os_type"));
        pMap.put("role_id", map.get("role_id"));
        pMap.put("level", map.get("level"));
        pMap.put("role_name", map.get("role_name"));
        pMap.put("zone_id", map.get("zone_id"));
        pMap.put("zone_name", map.get("zone_name"));
        pMap.put("account", map.get("account"));
        pMap.put("sdk_version", map.get("sdk_version"));
        pMap.put("vip_level", map.get("vip_level"));
        pMap.put("register_time", map.get("register_time"));
        pMap.put("amount", map.get("amount"));
        return pMap;
    }

}
