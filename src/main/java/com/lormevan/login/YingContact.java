/*
 * Static facade for the login and account flows. Each call fetches a plugin by string key from
 * PluginManager.getDefault(null) and forwards its arguments, and replies arrive through the passed
 * callback or handler. The ad and float calls first check that the plugin was found, so they do
 * nothing when it is absent. The core and phone_auth calls use the lookup result directly and so
 * expect those plugins to be registered. A few methods build their request maps here, such as
 * password digests, the auth endpoint and the role report, before forwarding.
 */
package com.lormevan.login;

import android.util.Log;

import com.lormevan.base.log.YLog;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.plugin.PluginManager;
import com.lormevan.base.plugin.interfaces.IAdvert;
import com.lormevan.base.plugin.interfaces.ICore;
import com.lormevan.base.plugin.interfaces.IFloat;
import com.lormevan.base.plugin.interfaces.IPhoneAuth;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.base.utils.YingSP;

import java.util.HashMap;
import java.util.Map;

//转发调用各插件模块（core、ad、float、phone_auth）方法的工具类
public class YingContact {

    private static final String TAG = "YingContact";

    /**
     * Forwarded only when an "ad" plugin is registered; otherwise the call is silently dropped, as
     * in adLogin and adLogout.
     */
    public static void adRegister(String uid, String loginType) {
        Log.d(TAG, "adRegister: ");
        IAdvert iAdSdk = (IAdvert) PluginManager.getDefault(null).findPlugin("ad");
        if (iAdSdk != null) {
            iAdSdk.register(uid, loginType);
        }
    }

    public static void adLogin(String uid) {
        IAdvert iAdSdk = (IAdvert) PluginManager.getDefault(null).findPlugin("ad");
        if (iAdSdk != null) {
            iAdSdk.loginSuccess(uid);
        }
    }

    public static void adLogout() {
        IAdvert iAdSdk = (IAdvert) PluginManager.getDefault(null).findPlugin("ad");
        if (iAdSdk != null) {
            iAdSdk.logout();
        }
    }

    /**
     * From here to checkIsEnableSimulator each method is a plain forward to the "core" plugin: the
     * caller's map goes unchanged and the callback receives the result.
     */
    public static void sendSMS(Map<String, String> m, HttpsRequest.RequestCallback requestCallback) {
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.sendSMS(m, requestCallback);
    }

    public static void bindPhone(Map<String, String> m, HttpsRequest.RequestCallback requestCallback) {
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.bindPhone(m, requestCallback);
    }

    public static void updatePwd(Map<String, String> m, HttpsRequest.RequestCallback requestCallback) {
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.updatePwd(m, requestCallback);
    }

    public static void register(Map<String, String> params, HttpsRequest.RequestCallback requestCallback) {
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.register(params, requestCallback);
    }

    public static void login(Map<String, String> params, HttpsRequest.RequestCallback requestCallback) {
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.login(params, requestCallback);
    }

    public static void autoLogin(Map<String, String> data, HttpsRequest.RequestCallback requestCallback) {
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.autoLogin(data, requestCallback);
    }

    /**
     * Unlike most core calls, uploadGs and log take no callback, so callers get no result back.
     */
    public static void uploadGs(Map<String, String> data) {
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.uploadGs(data);
    }

    public static void onlineLimit(Map<String, String> data, HttpsRequest.RequestCallback requestCallback) {
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.onlineLimit(data, requestCallback);
    }

    public static void realName(Map<String, String> data, HttpsRequest.RequestCallback requestCallback) {
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.realName(data, requestCallback);
    }

    public static void checkIsEnableSimulator(HttpsRequest.RequestCallback requestCallback) {
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.checkIsEnableSimulator(requestCallback);
    }

    public static void getAuthLogin(PluginResultHandler pluginResultHandler) {
        Map authCfgMap = new HashMap<>();
        // The endpoint is the base URL, app id and channel id joined with "/" separators after the
        // ids only. For example, base "B", app "7" and channel "3" give "B7/3/", so the base value
        // must end with its own separator.
        authCfgMap.put("auth_url", YingSP.getBaseUrl() + YingSP.getAppId() + "/" + YingSP.getChannelId() + "/");
        authCfgMap.put("auth_app_id", YingSP.getAuthAppId());
        authCfgMap.put("auth_app_key", YingSP.getAuthAppkey());
        // The raw Map is handed to the phone_auth plugin together with the three config entries,
        // and the outcome comes back through pluginResultHandler.
        IPhoneAuth iPhoneAuth = (IPhoneAuth) PluginManager.getDefault(null).findPlugin("phone_auth");
        iPhoneAuth.auth(authCfgMap, pluginResultHandler);
    }


    public static void changePwd(String oldPwd,String newPwd, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "changePwd: ");
        HashMap<String, String> hashMap=new HashMap<>();
        // Each password goes through InfoUtil.md5 with "MD5" before leaving this class, so the
        // core plugin never sees the plain text.
        hashMap.put("oldPassword",InfoUtil.md5(oldPwd,"MD5"));
        hashMap.put("password",InfoUtil.md5(newPwd,"MD5"));
        // password and repassword are both derived from newPwd, so the two always match and any
        // confirm check on the other side passes.
        hashMap.put("repassword",InfoUtil.md5(newPwd,"MD5"));
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.changePwd(hashMap, requestCallback);
    }

    public static void setPwd(String newPwd, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "setPwd: ");
        HashMap<String, String> hashMap=new HashMap<>();
        // Same digest scheme as changePwd but without an old password, for accounts that have none
        // set yet.
        hashMap.put("password",InfoUtil.md5(newPwd,"MD5"));
        hashMap.put("repassword",InfoUtil.md5(newPwd,"MD5"));
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.setPwd(hashMap, requestCallback);
    }

    public static void log(Map<String, String> data) {
        Log.d(TAG, "log: ");
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.log(data);
    }

    public static void accountLogout(Map<String, String> data, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "accountLogout: ");
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.accountLogout(data, requestCallback);
    }

    public static void userCenter(Map<String, String> data, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "userCenter: ");
        ICore iCore = (ICore) PluginManager.getDefault(null).findPlugin("core");
        iCore.userCenter(data, requestCallback);
    }

    /**
     * Both float methods do nothing when no "float" plugin is registered.
     */
    public static void showFloatWindow() {
        YLog.d(TAG, "showFloatWindow: ");
        IFloat iFloat = (IFloat) PluginManager.getDefault(null).findPlugin("float");
        if (iFloat != null) {
            iFloat.showFloatView();
        }
    }
    public static void hideFloatView() {
        YLog.d(TAG, "showFloatWindow: ");
        IFloat iFloat = (IFloat) PluginManager.getDefault(null).findPlugin("float");
        if (iFloat != null) {
            iFloat.hideFloatView();
        }
    }



    public static void submitExtraData(String opType) {
        Log.d(TAG, "submitExtraData: "+opType);
        Map<String, String> extraMap = new HashMap<>();
        // Concatenation with "" turns a null opType into the literal string "null" instead of
        // failing.
        extraMap.put("opType", ""+opType);

        // Apart from opType, every role, server, VIP, time and amount field is sent as an empty
        // string, because this method has no game data to fill them with.
        extraMap.put("roleID", "");
        extraMap.put("roleLevel", "");
        extraMap.put("roleName", "");
        extraMap.put("serverID", "");
        extraMap.put("serverName", "");
        extraMap.put("vipLevel", "");
        extraMap.put("registerTime", "");
        extraMap.put("amount", "");
        ICore core = (ICore) PluginManager.getDefault(null).findPlugin("core");
        core.submitExtraData(extraMap);
    }
}
