/*
 * Stores app settings and the signed-in user's state as single key/value entries. Each setter
 * writes one key through SPUtils.getInstance(), and its matching getter reads that same key back.
 * Keys are either SPParam constants or string literals written inline, and a getter only sees what
 * was saved under the exact key its setter used. Some getters pass an explicit default for a key
 * that was never written, while the rest rely on SPUtils' own default. savaUserInfo maps one login
 * response JSON onto many of these setters in a single call. Nothing is cached in this class, so
 * every call goes to the store.
 */
package com.lormevan.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lormevan.base.constant.SPParam;
import com.lormevan.base.log.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YingSP {
    /**
     * Labels the log lines written by savaUserInfo.
     */
    private static final String TAG = "Ying-SP";

    /*----------------------APP普遍信息获取-----------------------------*/

    public static void saveBaseUrl(String baseUrl) {
        SPUtils.getInstance().putString(SPParam.BASEURL, baseUrl);
    }

    public static String getBaseUrl() {
        return SPUtils.getInstance().getString(SPParam.BASEURL);
    }

    public static void saveAppId(String appId) {
        SPUtils.getInstance().putString(SPParam.APPID, appId);
    }

    public static String getAppId() {
        return SPUtils.getInstance().getString(SPParam.APPID);
    }

    public static void saveAppSecret(String appSecret) {
        SPUtils.getInstance().putString(SPParam.APPSECRET, appSecret);
    }

    public static String getAppSecret() {
        return SPUtils.getInstance().getString(SPParam.APPSECRET);
    }

    public static void saveChannelId(String channelId) {
        SPUtils.getInstance().putString(SPParam.CHANNELID, channelId);
    }

    public static String getChannelId() {
        return SPUtils.getInstance().getString(SPParam.CHANNELID);
    }

    public static void saveDMAppId(String dmAppId) {
        SPUtils.getInstance().putString(SPParam.DM_APPID, dmAppId);
    }

    public static String getDMAppId() {
        return SPUtils.getInstance().getString(SPParam.DM_APPID);
    }

    public static void saveDMAppkey(String dmAppKey) {
        SPUtils.getInstance().putString(SPParam.DM_APPKEY, dmAppKey);
    }

    public static String getDMAppkey() {
        return SPUtils.getInstance().getString(SPParam.DM_APPKEY);
    }

    public static void saveAuthAppId(String authAppId) {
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

    public static void saveAdGameId(String adGameId) {
        SPUtils.getInstance().putString(SPParam.AD_GAME_ID, adGameId);
    }

    public static String getAdGameId() {
        // Passes null as the default, so an unsaved game id comes back as null rather than an
        // empty string.
        return SPUtils.getInstance().getString(SPParam.AD_GAME_ID,null);
    }

    public static void saveFirstStart(String firstStart) {
        SPUtils.getInstance().putString(SPParam.FIRST_START, firstStart);
    }

    public static String getFirstStart() {
        // Until saveFirstStart writes something, this getter yields "start".
        return SPUtils.getInstance().getString(SPParam.FIRST_START, "start");
    }

    public static void saveImei(String imei) {
        // The literal "imei" key is the same one YingV4SP.saveImei writes, so both classes share
        // this entry.
        SPUtils.getInstance().putString("imei", imei);
    }

    public static String getImei() {
        // The default here is null, while YingV4SP.getImei passes no default for the same key.
        return SPUtils.getInstance().getString("imei", null);
    }

    /*----------------------APP普遍信息获取结束--------------------------*/

    /*-----------------APP自有数据保存开始----------------------*/

    public static void saveUserID(String userid) {
        SPUtils.getInstance().putString("userid", userid);
    }

    public static String getUserId() {
        // The default is "", so callers get an empty string, not null, before any user id has been
        // saved.
        return SPUtils.getInstance().getString("userid", "");
    }

    public static void saveYingID(String yingId) {
        SPUtils.getInstance().putString("yingid", yingId);
    }

    public static String getYingId() {
        return SPUtils.getInstance().getString("yingid");
    }


    public static void saveIsLogin(Boolean isLogin) {
        SPUtils.getInstance().putBoolean("islogin", isLogin);
    }

    public static Boolean getIsLogin() {
        // savaUserInfo does not touch "islogin". It changes only through saveIsLogin, here or in
        // YingV4SP, which uses the same key.
        return SPUtils.getInstance().getBoolean("islogin");
    }

    public static void saveLoginType(String type) {
        SPUtils.getInstance().putString("logintype", type);
    }

    public static String getLoginType() {
        // Returns "-1" only when nothing was ever saved. After savaUserInfo runs, a response
        // without accountType stores "", which is different from "-1".
        return SPUtils.getInstance().getString("logintype","-1");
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
        // Returns what savaPassword stored, the output of InfoUtil.md5, not the text that was
        // passed in.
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
        // Kept as a String with a default of "-1" when unset, so turning it into a number is left
        // to the caller.
        return SPUtils.getInstance().getString("currentTimeMillis", "-1");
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

    public static void saveIsRealName(boolean isrealname) {
        SPUtils.getInstance().putBoolean("realname", isrealname);
    }

    public static boolean getIsRealName() {
        // This class stores "realname" as a boolean, while YingV4SP writes the same key with
        // putInt.
        return SPUtils.getInstance().getBoolean("realname");
    }

    public static void saveIsPwd(boolean isPwd) {
        SPUtils.getInstance().putBoolean("hasPwd", isPwd);
    }

    public static boolean getIsPwd() {
        return SPUtils.getInstance().getBoolean("hasPwd", false);
    }

    public static void saveIsBindPhone(boolean isBindPhone) {
        SPUtils.getInstance().putBoolean("hasBindPhone", isBindPhone);
    }

    public static boolean getIsBindPhone() {
        return SPUtils.getInstance().getBoolean("hasBindPhone", false);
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

    public static void saveIdCardAuth(boolean enable) {
        SPUtils.getInstance().putBoolean("enableIdCardAuth", enable);
    }

    public static boolean getIdCardAuth() {
        return SPUtils.getInstance().getBoolean("enableIdCardAuth", false);
    }

    public static void saveIsForceidCardAuth(boolean forcecardauth) {
        SPUtils.getInstance().putBoolean("forcecardid", forcecardauth);
    }

    public static boolean getIsForceidCardAuth() {
        // "forcecardid" is a boolean here, but YingV4SP stores it under the same key as an int.
        return SPUtils.getInstance().getBoolean("forcecardid");
    }

    public static void saveEnableOnlineLimit(boolean enable) {
        SPUtils.getInstance().putBoolean("enableOnlineLimit", enable);
    }

    public static boolean getEnableOnlineLimit() {
        // "enableOnlineLimit" is a boolean here, but YingV4SP stores it under the same key as an
        // int.
        return SPUtils.getInstance().getBoolean("enableOnlineLimit");
    }

    public static void saveFeedbackBaseUrl(String feedbackUrl) {
        SPUtils.getInstance().putString(SPParam.FEEDBACK_BASEURL, feedbackUrl);
    }

    public static String getFeedbackBaseUrl() {
        // An unset feedback URL reads as an empty string, not null.
        return SPUtils.getInstance().getString(SPParam.FEEDBACK_BASEURL, "");
    }

    public static void saveRedPacketBaseUrl(String redPacketBaseUrl) {
        SPUtils.getInstance().putString(SPParam.REDPACKET_BASEURL, redPacketBaseUrl);
    }

    public static String getRedPacketBaseUrl() {
        return SPUtils.getInstance().getString(SPParam.REDPACKET_BASEURL, "");
    }
    public static void saveEnableEmulatorReg(boolean enable){
        SPUtils.getInstance().putBoolean("enableEmulatorReg" ,enable);
    }

    public static boolean getEnableEmulatorReg(){
       // This getter and the login-mode flags below read false until their setter has written
       // them.
       return SPUtils.getInstance().getBoolean("enableEmulatorReg" ,false);
    }

    public static void saveEnableMobileQuickLogin(boolean enable){
        SPUtils.getInstance().putBoolean("enableMobileQuickLogin",enable);
    }

    public static boolean getEnableMobileQuickLogin() {
        return SPUtils.getInstance().getBoolean("enableMobileQuickLogin" ,false);
    }

    public static void saveEnableGuestQuickLogin(boolean enable){
        SPUtils.getInstance().putBoolean("enableGuestQuickLogin",enable);
    }

    public static boolean getEnableGuestQuickLogin() {
        return SPUtils.getInstance().getBoolean("enableGuestQuickLogin" ,false);
    }

    public static void saveEnableUsernameLogin(boolean enable){
        SPUtils.getInstance().putBoolean("enableUsernameLogin",enable);
    }

    public static boolean getEnableUsernameLogin() {
        return SPUtils.getInstance().getBoolean("enableUsernameLogin" ,false);
    }

    public static void saveRoleID(String roleId){
        SPUtils.getInstance().putString("roleId",roleId);
    }
    /**
     * Declared to return Object, although getString supplies a String. Callers must cast it or
     * call toString to use it as text, and the same holds for the role, server, VIP,
     * register-time, amount and status getters below.
     */
    public static Object getRoleID(){
       return SPUtils.getInstance().getString("roleId");
    }
    public static void saveRoleLevel(String roleLevel){
        SPUtils.getInstance().putString("roleLevel",roleLevel);
    }
    public static Object getRoleLevel(){
        return SPUtils.getInstance().getString("roleLevel");
    }

    public static void saveServerID(String serverId){
        // The key is the literal "severId", and "severName" below follows the same pattern. Any
        // reader or migration of stored data must use these exact spellings.
        SPUtils.getInstance().putString("severId",serverId);
    }
    public static Object getServerID(){
        return SPUtils.getInstance().getString("severId");
    }

    public static void saveServerName(String serverName){
        SPUtils.getInstance().putString("severName",serverName);
    }
    public static Object getServerName(){
        return SPUtils.getInstance().getString("severName");
    }

    public static void saveRoleName(String roleName){
        SPUtils.getInstance().putString("roleName",roleName);
    }
    public static Object getRoleName(){
        return SPUtils.getInstance().getString("roleName");
    }

    public static void saveVipLevel(String vipLevel){
        SPUtils.getInstance().putString("vipLevel",vipLevel);
    }
    public static Object getVipLevel(){
        return SPUtils.getInstance().getString("vipLevel");
    }

    public static void saveRegisterTime(String registerTime){
        SPUtils.getInstance().putString("register_time",registerTime);
    }
    public static Object getRegisterTime(){
        return SPUtils.getInstance().getString("register_time");
    }

    public static void saveAmount(String amount){
        SPUtils.getInstance().putString("amount",amount);
    }
    public static Object getAmount(){
        return SPUtils.getInstance().getString("amount");
    }

    public static void saveUserStatus(String user_status){
        SPUtils.getInstance().putString("user_status",user_status);
    }
    public static Object getUserStatus(){
        return SPUtils.getInstance().getString("user_status");
    }
    /**
     * Copies a login response into individual entries by calling this class's setters in a fixed
     * order. Optional fields overwrite whatever was stored before. Absent text fields become ""
     * and absent numeric flags become false. The caller sets "islogin" separately.
     */
    public static void  savaUserInfo(JSONObject json){
        // The payload carries the token and ID card data, so it is not logged
        YLog.d(TAG, "savaUserInfo");
        // A single try block covers every setter. The opt* calls never throw JSONException, so the
        // only throw comes from getString("userID") when that key is missing or null.
        try {
            // The user id comes first: without it nothing is saved. Every later field is optional.
            saveUserID(json.getString("userID"));
            // optString returns "" for a missing key, so a field absent from the response replaces
            // the earlier stored value with "" instead of keeping it.
            saveYingID(json.optString("yingID"));
            saveToken(json.optString("token"));
            saveLoginType(json.optString("accountType"));
            savaPhoneNumber(json.optString("phoneNumber"));
            savaSubmitId(json.optString("id"));
            saveName(json.optString("realName"));
            saveCard(json.optString("idCardNo"));
            // optInt returns 0 when the key is missing, so the flag is true only for exactly 1.
            // For example, idCardAuth 1 gives true, while 2 or absent gives false. The three flags
            // below follow the same rule.
            saveIsRealName(json.optInt("idCardAuth")==1);
            saveIsForceidCardAuth(json.optInt("forceIdCardAuth")==1);
            saveEnableOnlineLimit(json.optInt("enableOnlineLimit")==1);
            saveIdCardAuth (json.optInt("enableIdCardAuth") == 1);

            saveIsPwd(json.optInt("hasPwd")==1);
            // Bound-phone is derived from phoneNumber being non-empty, not from a server flag. A
            // missing or empty number saves false.
            saveIsBindPhone(!TextUtils.isEmpty(json.optString("phoneNumber")));
            saveUserStatus(json.optString("user_status"));

        } catch (JSONException e) {
            // The exception is logged and not rethrown, so the caller gets no signal that nothing
            // was saved. Concatenation prints only the exception's toString, not its stack trace.
            Log.e(TAG, "savaUserInfo: " + e.fillInStackTrace());
        }

    }


    public static void saveBiActId(String biActId) {
        SPUtils.getInstance().putString(SPParam.BI_ACT_ID, biActId);
    }

    public static String getBiActId() {
        // An unset value reads as "", not null.
        return SPUtils.getInstance().getString(SPParam.BI_ACT_ID, "");
    }
}
