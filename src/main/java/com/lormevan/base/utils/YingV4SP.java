/*
 * Stores a second set of app settings (the V4_ SPParam constants and "chaos_" literal keys) and
 * user state, with the same setter/getter pattern as YingSP. Many keys match YingSP exactly, such
 * as "islogin", "token", "account", "password", "phonenumber", "logintype", "imei", "name",
 * "card", "submitid", "notips", "isclosepwd", "currentTimeMillis" and the AUTH_APP_ID/AUTH_APP_KEY
 * constants. A write through either class therefore changes what the other reads. A few keys are
 * written here with a different type than in YingSP. savaUserInfo here requires a token instead of
 * a user id and keeps server flags as raw ints.
 */
package com.lormevan.base.utils;

import android.util.Log;

import com.lormevan.base.constant.SPParam;
import com.lormevan.base.log.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YingV4SP {
    /**
     * Labels the log lines written by savaUserInfo.
     */
    private static final String TAG = "YingV4-SP";

    /*----------------------APP普遍信息获取-----------------------------*/



    public static void saveAppId(String appId) {
        SPUtils.getInstance().putString(SPParam.V4_APP_ID, appId);
    }

    public static String getAppId() {
        return SPUtils.getInstance().getString(SPParam.V4_APP_ID);
    }

    public static void saveAppSecret(String appSecret) {
        SPUtils.getInstance().putString(SPParam.V4_APP_SECRET, appSecret);
    }

    public static String getAppSecret() {
        return SPUtils.getInstance().getString(SPParam.V4_APP_SECRET);
    }

    public static void saveChannelId(String channelId) {
        SPUtils.getInstance().putString(SPParam.V4_CHANNEL_ID, channelId);
    }

    public static String getChannelId() {
        return SPUtils.getInstance().getString(SPParam.V4_CHANNEL_ID);
    }

    public static void saveChaosAppId(String chaosAppId) {
        // Writes "chaos_app_id", which getChaosAppId reads further down in the class.
        SPUtils.getInstance().putString("chaos_app_id", chaosAppId);
    }

    public static void saveAuthAppId(String authAppId) {
        // Uses the same SPParam keys as YingSP.saveAuthAppId and saveAuthAppKey, so the two
        // classes overwrite each other's auth id and key.
        SPUtils.getInstance().putString(SPParam.AUTH_APP_ID, authAppId);
    }

    public static String getAuthAppId() {
        return SPUtils.getInstance().getString(SPParam.AUTH_APP_ID);
    }

    public static void saveAuthAppKey(String authAppKey) {
        SPUtils.getInstance().putString(SPParam.AUTH_APP_KEY, authAppKey);
    }

    public static String getAuthAppkey() {
        return SPUtils.getInstance().getString(SPParam.AUTH_APP_KEY);
    }

    public static String getChaosAppId(){
        return SPUtils.getInstance().getString("chaos_app_id");
    }

    public static void saveChaosId(String chaosId) {
        SPUtils.getInstance().putString("chaos_id", chaosId);
    }
    public static String getChaosId() {
        return SPUtils.getInstance().getString("chaos_id");
    }

    public static void saveChaosAppSecret(String secret) {
        SPUtils.getInstance().putString("chaos_app_secret", secret);
    }
    public static String getChaosAppSecret(){
        return SPUtils.getInstance().getString("chaos_app_secret");
    }

    public static void saveChaosTraceId(String traceId) {
        SPUtils.getInstance().putString("chaos_trace_id", traceId);
    }

    public static String getChaosTraceId(){
        return SPUtils.getInstance().getString("chaos_trace_id");
    }

    public static void saveDistinctId(String distinctId) {
        SPUtils.getInstance().putString("chaos_distinct_id", distinctId);
    }

    public static String getDistinctId(){
        return SPUtils.getInstance().getString("chaos_distinct_id");
    }

    public static void saveOaid(String oaid) {
        SPUtils.getInstance().putString("chaos_oaid", oaid);
    }

    public static String getOaid(){
        return SPUtils.getInstance().getString("chaos_oaid");
    }

    public static void saveImei(String imei) {
        SPUtils.getInstance().putString("imei", imei);
    }

    public static String getImei(){
        return SPUtils.getInstance().getString("imei");
    }

    public static void saveOpenID(String openId) {
        SPUtils.getInstance().putString("openid", openId);
    }

    public static String getOpenId() {
        return SPUtils.getInstance().getString("openid");
    }

    public static void saveIsLogin(Boolean isLogin) {
        SPUtils.getInstance().putBoolean("islogin", isLogin);
    }

    public static Boolean getIsLogin() {
        return SPUtils.getInstance().getBoolean("islogin");
    }

    public static void saveIsPhone(Boolean isPhone) {
        // Uses "has_bound_mobile", a different key from YingSP's "hasBindPhone", and savaUserInfo
        // here never sets it.
        SPUtils.getInstance().putBoolean("has_bound_mobile", isPhone);
    }

    public static Boolean getIsPhone() {
        return SPUtils.getInstance().getBoolean("has_bound_mobile");
    }

    public static void saveAccountType(String type) {
        // Writes "logintype", the key YingSP.saveLoginType uses. getAccountType below passes no
        // default, whereas YingSP.getLoginType passes "-1".
        SPUtils.getInstance().putString("logintype", type);
    }

    public static String getAccountType() {
        return SPUtils.getInstance().getString("logintype");
    }



    public static void saveToken(String token) {
        SPUtils.getInstance().putString("token", token);
    }

    public static String getToken() {
        return SPUtils.getInstance().getString("token");
    }

    public static void savaAccount(String account) {
        SPUtils.getInstance().putString("account", account);
    }

    public static String getAccount() {
        return SPUtils.getInstance().getString("account");
    }

    /**
     * Keeps the password's MD5, the form that a login sends, never the password itself.
     */
    public static void savaPassword(String password) {
        SPUtils.getInstance().putString("password", InfoUtil.md5(password, "MD5"));
    }

    public static String getPassword() {
        // Returns the stored md5 output, not the password that was passed to savaPassword.
        return SPUtils.getInstance().getString("password");
    }

    public static void savaPhoneNumber(String PhoneNumber) {
        SPUtils.getInstance().putString("phonenumber", PhoneNumber);
    }

    public static String getPhoneNumber() {
        return SPUtils.getInstance().getString("phonenumber");
    }

    public static void savaNoTips(Boolean isnotips) {
        SPUtils.getInstance().putBoolean("notips", isnotips);
    }

    public static Boolean getNoTips() {
        return SPUtils.getInstance().getBoolean("notips");
    }

    public static void savaCurrentTimeMills(String currentTimeMillis) {
        SPUtils.getInstance().putString("currentTimeMillis", currentTimeMillis);
    }

    public static String getCurrentTimeMills() {
        // Passes no default, unlike YingSP.getCurrentTimeMills, which supplies "-1" for the same
        // key.
        return SPUtils.getInstance().getString("currentTimeMillis");
    }

    public static void savaSubmitId(String submitId) {
        SPUtils.getInstance().putString("submitid", submitId);
    }

    public static String getSubmitId() {
        return SPUtils.getInstance().getString("submitid");
    }

    public static void saveIsclosedPwd(Boolean isclosedpwd) {
        SPUtils.getInstance().putBoolean("isclosepwd", isclosedpwd);
    }

    public static Boolean getIsclosedPwd() {
        return SPUtils.getInstance().getBoolean("isclosepwd");
    }

    public static void saveIsForceAuth(Boolean isForce) {
        SPUtils.getInstance().putBoolean("force_auth", isForce);
    }

    public static Boolean getIsForceAuth() {
        return SPUtils.getInstance().getBoolean("force_auth");
    }

    public static void saveIsPwd(Boolean isPwd) {
        // Uses the key "pw", which is separate from YingSP's "hasPwd", so each class keeps its own
        // has-password flag.
        SPUtils.getInstance().putBoolean("pw", isPwd);
    }

    public static Boolean getIsPwd() {
        return SPUtils.getInstance().getBoolean("pw");
    }

    /*---------------心跳------------*/
    public static void saveIsHeartBeat(Boolean isHeart) {
        SPUtils.getInstance().putBoolean("enable_heartbeat", isHeart);
    }

    public static Boolean getIsHeartBeat() {
        // Only saveIsHeartBeat writes this key in this class.
        return SPUtils.getInstance().getBoolean("enable_heartbeat");
    }

    public static void saveIsRealName(int isrealname) {
        // Stores "realname" with putInt, while YingSP writes the same key with putBoolean. Each
        // class reads it back with its own type.
        SPUtils.getInstance().putInt("realname", isrealname);
    }

    public static int getIsRealName() {
        return SPUtils.getInstance().getInt("realname");
    }

    public static void saveName(String name) {
        SPUtils.getInstance().putString("name", name);
    }

    public static String getName() {
        return SPUtils.getInstance().getString("name");
    }

    public static void saveCard(String card) {
        SPUtils.getInstance().putString("card", card);
    }

    public static String getCard() {
        return SPUtils.getInstance().getString("card");
    }

    public static void saveIsForceidCardAuth(int forcecardauth) {
        // Stored as an int under "forcecardid", a key YingSP stores as a boolean.
        SPUtils.getInstance().putInt("forcecardid", forcecardauth);
    }

    public static int getIsForceidCardAuth() {
        return SPUtils.getInstance().getInt("forcecardid");
    }

    public static void saveEnableOnlineLimit(int enable) {
        // Stored as an int under "enableOnlineLimit", a key YingSP stores as a boolean.
        SPUtils.getInstance().putInt("enableOnlineLimit", enable);
    }

    public static int getEnableOnlineLimit() {
        return SPUtils.getInstance().getInt("enableOnlineLimit");
    }


    public static void saveDisRegister(Boolean isRegister) {
        // Writes "dis_reg", the value getDisRegister reads. savaUserInfo does not set it.
        SPUtils.getInstance().putBoolean("dis_reg", isRegister);
    }

    public static Boolean getDisRegister() {
        return SPUtils.getInstance().getBoolean("dis_reg");
    }

    public static void saveDisLogin(Boolean disLogin) {
        SPUtils.getInstance().putBoolean("dis_login", disLogin);
    }

    public static Boolean getDisLogin() {
        return SPUtils.getInstance().getBoolean("dis_login");
    }

    public static void saveIsGuestAuto(Boolean isGuestAuto) {
        SPUtils.getInstance().putBoolean("is_guest_auto", isGuestAuto);
    }

    public static Boolean getIsGuestAuto() {
        return SPUtils.getInstance().getBoolean("is_guest_auto");
    }


    /**
     * Copies a login response into entries through this class's setters. Unlike YingSP, it saves
     * no user id, and flags keep their raw integer value instead of becoming booleans. Fields
     * absent from the response overwrite earlier values with "" or 0.
     */
    public static void  savaUserInfo(JSONObject json){
        // The payload carries the token and ID card data, so it is not logged
        YLog.d(TAG, "savaUserInfo");
        try {
            // The token comes first and uses getString, so a missing or null token throws before
            // anything is saved. The remaining fields are optional.
            saveToken(json.getString("token"));

            saveAccountType(json.optString("accountType"));
            savaPhoneNumber(json.optString("phoneNumber"));
            savaSubmitId(json.optString("id"));
            // Stores optInt's raw result, so idCardAuth 1 is saved as 1, 2 as 2 and a missing
            // field as 0. Comparing against a value is left to the reader.
            saveIsRealName(json.optInt("idCardAuth"));
            saveName(json.optString("realName"));
            saveCard(json.optString("idCardNo"));
            saveIsForceidCardAuth(json.optInt("forceIdCardAuth"));
            saveEnableOnlineLimit(json.optInt("enableOnlineLimit"));

        } catch (JSONException e) {
            // The exception is logged and not rethrown, so the caller cannot tell that the user
            // info was left unsaved.
            Log.e(TAG, "savaUserInfo: " + e.fillInStackTrace());
        }

    }
}
