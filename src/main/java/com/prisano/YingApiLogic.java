/*
 * Routes each SDK call to a plugin that PluginManager finds by name ("login", "pay", "core",
 * "float", "redpacket", "ad"), or sends lifecycle events to every loaded plugin that implements
 * ILifecycles. ApplicationOnCreat sets up Utils, copies manifest meta-data into YingSP and loads
 * all plugins; init then stores the activity, resets its resources and dispatches onCreate.
 * Several calls that show UI or pay check isLogin first, which asks the login plugin each time.
 * Plugin results come back through anonymous PluginResultHandler objects that turn them into calls
 * on the game's own listener types.
 */
package com.prisano;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.lormevan.base.constant.SPParam;
import com.lormevan.base.constant.YingCode;
import com.lormevan.base.log.YLog;
import com.lormevan.base.plugin.PluginManager;
import com.lormevan.base.plugin.PluginResult;
import com.lormevan.base.plugin.interfaces.IAdvert;
import com.lormevan.base.plugin.interfaces.ICore;
import com.lormevan.base.plugin.interfaces.IFloat;
import com.lormevan.base.plugin.interfaces.ILifecycles;
import com.lormevan.base.plugin.interfaces.ILogin;
import com.lormevan.base.plugin.interfaces.IPay;
import com.lormevan.base.plugin.interfaces.IRedPacket;
import com.lormevan.base.plugin.interfaces.PluginInterface;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.base.utils.Utils;
import com.lormevan.base.utils.YingSP;
import com.yingpay.PayListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Static facade between the public PrisaNo calls and the loaded plugins. Every call except
 * ApplicationOnCreat looks plugins up through PluginManager.getDefault(null), so
 * ApplicationOnCreat must have run first.
 */
public class YingApiLogic {
    private static final String TAG = "Ying-ApiLogic";

    /**
     * Utils and YingSP are filled before loadAllPlugins runs; this is the only call here that
     * passes a context to getDefault, and every later call fetches the manager with
     * getDefault(null).
     */
    public static void ApplicationOnCreat(Application application) {
        // Logging is switched on unconditionally before anything else runs.
        YLog.setLogState(true);
        
        YLog.d(TAG, "appStart: ");

        // 通用util 初始化
        Utils.init(application);

        // read meta data
        initMetaData(application);


        //获取插件管理
        PluginManager pm = PluginManager.getDefault(application);
        //加载所有的插件
        boolean success = pm.loadAllPlugins();
        // A failed load stops application startup with a RuntimeException whose message points to
        // the log lines written while loading.
        if (!success) {
            throw new RuntimeException("See logs above");
        }

    }

    /**
     * The activity is stored first, so it is already set when lifecycle plugins receive onCreate.
     */
    public static void init(Activity activity) {

        // 通用设置
        Utils.setActivity(activity);
        settingRes(activity);
        onCreate(activity);
    }

    /**
     * Replaces the activity's resource configuration with a freshly defaulted Configuration while
     * keeping the current display metrics, so later lookups use default settings such as a font
     * scale of 1.
     */
    private static void settingRes(Activity activity) {
        // 将资源配置重置为默认值
        Resources res = activity.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Each value is read from the application's manifest meta-data by its SPParam key and saved
     * into YingSP unchanged, except the auth app id; whatever InfoUtil returns for a missing key
     * is saved as is.
     */
    private static void initMetaData(Context context) {
        YLog.d(TAG, "initMetaData: ");
        YingSP.saveBaseUrl(InfoUtil.getMetaData(context, SPParam.BASEURL));
        YingSP.saveAppId(InfoUtil.getMetaData(context, SPParam.APPID));
        YingSP.saveAppSecret(InfoUtil.getMetaData(context, SPParam.APPSECRET));
        YingSP.saveChannelId(InfoUtil.getMetaData(context, SPParam.CHANNELID));
        YingSP.saveDMAppId(InfoUtil.getMetaData(context, SPParam.DM_APPID));
        YingSP.saveDMAppkey(InfoUtil.getMetaData(context, SPParam.DM_APPKEY));
        YingSP.saveRedPacketBaseUrl(InfoUtil.getMetaData(context, SPParam.REDPACKET_BASEURL));
        YingSP.saveFeedbackBaseUrl(InfoUtil.getMetaData(context, SPParam.FEEDBACK_BASEURL));
        // substring(1) on a one-character value such as "5" saves the empty string.
        String appId=InfoUtil.getMetaData(context, SPParam.AUTH_APP_ID);
        Log.e(TAG, "initMetaData appId : "+appId);
        // 元数据值带一个前缀字符，保存时去掉
        // (a missing or empty value is saved as it is).
        YingSP.saveAuthAppId(TextUtils.isEmpty(appId) ? appId : appId.substring(1));
        YingSP.saveAuthAppKey(InfoUtil.getMetaData(context, SPParam.AUTH_APP_KEY));
        YingSP.saveAdGameId(InfoUtil.getMetaData(context, SPParam.AD_GAME_ID));
    }

    /**
     * Reads the role fields by their map keys and saves each to YingSP; opType is not saved, and a
     * missing key saves null.
     */
    public static void saveGameUserInfo(Map<String, String> map) {
        String roleID = map.get("roleID");
        String serverID = map.get("serverID");
        String serverName = map.get("serverName");
        String roleLevel = map.get("roleLevel");
        String roleName = map.get("roleName");
        String vipLevel = map.get("vipLevel");
        String registerTime = map.get("registerTime");
        String amount = map.get("amount");
        YingSP.saveRoleID(roleID);
        YingSP.saveRoleLevel(roleLevel);
        YingSP.saveServerID(serverID);
        YingSP.saveServerName(serverName);
        YingSP.saveRoleName(roleName);
        YingSP.saveVipLevel(vipLevel);
        YingSP.saveRegisterTime(registerTime);
        YingSP.saveAmount(amount);
    }

    /**
     * Submits opType 6 before the plugin login and opType 7 when the result comes back. Both go
     * through PrisaNo.submitExtraData, which also overwrites the saved role info with empty
     * strings.
     */
    public static void login(final LoginListener loginListener) {
        YLog.d(TAG, "login: ");
        PluginManager pm = PluginManager.getDefault(null);
        ILogin loginPlugin = (ILogin) pm.findPlugin(getLoginPluginName());
        //开始登录
        PrisaNo.getInstance().submitExtraData(6, "", "", "", "", "", "", "", "");
        // The plugin gets the activity stored by init, not one passed by the caller.
        loginPlugin.login(Utils.getAct(), new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(PluginResult result) {
                // loginListener 中获取的数据可能是null，如果使用数据，注意判断
                YLog.d(TAG, "login onHandlePluginResult: " + result.getCode());
                // opType 7 is submitted for every result code, success or failure, before the
                // game's listener runs.
                PrisaNo.getInstance().submitExtraData(7, "", "", "", "", "", "", "", "");
                // The result code passes through unchanged; the raw message is cast to String, so
                // it must be a String or null.
                loginListener.onFinish(result.getCode(), (String) (result.getmRawMessage()));
            }
        });
    }

    /**
     * Same flow as login, with opType 6 before and 7 after, but it starts the plugin's quickLogin.
     */
    public static void quickLogin(final LoginListener loginListener) {
        YLog.d(TAG, "quickLogin: ");
        PluginManager pm = PluginManager.getDefault(null);
        ILogin loginPlugin = (ILogin) pm.findPlugin(getLoginPluginName());
        //开始登录
        PrisaNo.getInstance().submitExtraData(6, "", "", "", "", "", "", "", "");
        // Like login, the plugin receives the activity stored by init.
        loginPlugin.quickLogin(Utils.getAct(), new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(PluginResult result) {
                // loginListener 中获取的数据可能是null，如果使用数据，注意判断
                YLog.d(TAG, "quickLogin onHandlePluginResult: " + result.getCode());
                // Submitted for every result code, as in login.
                PrisaNo.getInstance().submitExtraData(7, "", "", "", "", "", "", "", "");
                loginListener.onFinish(result.getCode(), (String) (result.getmRawMessage()));
            }


        });
    }

    public static void setLogoutListener(final LogoutListener logoutListener) {
        PluginManager pm = PluginManager.getDefault(null);
        ILogin loginPlugin = (ILogin) pm.findPlugin(getLoginPluginName());
        // The result code is only logged; onlogout(true) follows for any code, and a null listener
        // is skipped.
        loginPlugin.setLogoutListener(new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(PluginResult result) {
                YLog.d(TAG, "setLogoutListener onHandlePluginResult: " + result.getCode());
                if (null != logoutListener) {
                    logoutListener.onlogout(true);
                }
            }
        });

    }

    public static void logout(Boolean isNeedPop) {
        YLog.d(TAG, "logout: " + isNeedPop);
        // With no logged-in user this returns without calling the plugin, so the game gets no
        // callback.
        if (!isLogin()) {
            YLog.d(TAG, "未登录");
            return;
        }
        PluginManager pm = PluginManager.getDefault(null);
        ILogin loginPlugin = (ILogin) pm.findPlugin(getLoginPluginName());
        // isNeedPop goes to the plugin unchanged.
        loginPlugin.logout(isNeedPop);
    }

    public static void accountLogout(final AccountLogoutListener accountLogoutListener) {
        YLog.d(TAG, "accountLogout: ");
        PluginManager pm = PluginManager.getDefault(null);
        ILogin loginPlugin = (ILogin) pm.findPlugin(getLoginPluginName());

        // The handler ignores the result code and reports true for every result.
        loginPlugin.accountLogout(new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {

                YLog.d(TAG, "accountLogout: " + result.getCode());
                accountLogoutListener.onAccountLogout(true);
            }

        });

    }

    /**
     * Has the same effect as setLogoutListener: it hands the login plugin a handler that calls
     * onlogout(true).
     */
    public static void setAccountLogoutListener(final LogoutListener logoutListener) {
        PluginManager pm = PluginManager.getDefault(null);
        ILogin loginPlugin = (ILogin) pm.findPlugin(getLoginPluginName());
        loginPlugin.setLogoutListener(new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(PluginResult result) {
                YLog.d(TAG, "setLogoutListener onHandlePluginResult: " + result.getCode());
                if (null != logoutListener) {
                    logoutListener.onlogout(true);
                }
            }
        });
    }

    /**
     * 支付
     *
     * @param activity    activity
     * @param payParam    payParam
     * @param payListener payListener
     */
    public static void pay(Activity activity, Map<String, String> payParam, final PayListener payListener) {
        // payParam is the string map built by PrisaNo.pay, logged in full before any check.
        Log.d(TAG, "pay payParam : " + payParam.toString());

        YLog.d(TAG, "pay: ");
        // Three checks run in order, activity, login state, then plugin presence, and each failing
        // one reports PAY_FAILED once and returns.
        if (activity == null) {
            payListener.onFinish(YingCode.PAY_FAILED);
            return;
        }

        PluginManager pm = PluginManager.getDefault(null);
        if (!isLogin()) {
            YLog.d(TAG, "未登录");
            payListener.onFinish(YingCode.PAY_FAILED);
            return;
        }
        IPay payPlugin = (IPay) pm.findPlugin("pay");
        // If no "pay" plugin is loaded, the pay fails with YingCode.PAY_FAILED.
        if (payPlugin != null) {
            payPlugin.pay(activity, payParam, new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    YLog.d(TAG, "pay onHandlePluginResult: " + result.getCode());
                    // The plugin's result code is forwarded unchanged, whether it means success or
                    // failure.
                    payListener.onFinish(result.getCode());
                }
            });
        } else {
            payListener.onFinish(YingCode.PAY_FAILED);
        }
    }


    /**
     * Sends the map to the "core" plugin as is; PrisaNo.submitExtraData saves it to YingSP
     * afterward.
     */
    public static void submitExtraData(Map<String, String> extraMap) {
        YLog.d(TAG, "submitExtraData: ");
        ICore core = (ICore) PluginManager.getDefault(null).findPlugin("core");
        core.submitExtraData(extraMap);
    }


    /**
     * A silent no-op when no user is logged in or no "float" plugin is loaded.
     */
    public static void showFloatWindow() {
        YLog.d(TAG, "showFloatWindow: ");
        if (!isLogin()) {
            YLog.d(TAG, "未登录");
            return;
        }
        IFloat floatPlugin = (IFloat) PluginManager.getDefault(null).findPlugin("float");
        // The float plugin is optional; its absence is not reported.
        if (floatPlugin != null) {
            floatPlugin.showFloatView();
        }
    }

    public static void hideFloatWindow() {
        YLog.d(TAG, "hideFloatWindow: ");
        if (!isLogin()) {
            YLog.d(TAG, "未登录");
            return;
        }
        // Hiding uses the same checks as showing, so it is skipped while logged out even if a
        // float view is showing.
        IFloat floatPlugin = (IFloat) PluginManager.getDefault(null).findPlugin("float");
        if (floatPlugin != null) {
            floatPlugin.hideFloatView();
        }
    }


    /**
     * Called by PrisaNo.submitExtraData for opType 5 with the whole extra-data map; skipped, like
     * hideRedPacket, when logged out or when the "redpacket" plugin is missing.
     */
    public static void showRedPacket(Map<String,String> map) {
        YLog.d(TAG, "showRedPacket: ");
        if (!isLogin()) {
            YLog.d(TAG, "未登录");
            return;
        }

        IRedPacket redPacketPlugin = (IRedPacket) PluginManager.getDefault(null).findPlugin("redpacket");
        if (redPacketPlugin != null) {
            redPacketPlugin.showRedPacket(map);
        }
    }

    public static void hideRedPacket() {
        YLog.d(TAG, "hideRedPacket: ");
        if (!isLogin()) {
            YLog.d(TAG, "未登录");
            return;
        }

        IRedPacket redPacketPlugin = (IRedPacket) PluginManager.getDefault(null).findPlugin("redpacket");
        if (redPacketPlugin != null) {
            redPacketPlugin.hideRedPacket();
        }
    }


    /**
     * Each lifecycle method below walks findAllPlugins in its order and calls only plugins that
     * implement ILifecycles; others are skipped.
     */
    public static void onCreate(Activity activtiy) {
        PluginManager pm = PluginManager.getDefault(null);
        // If findAllPlugins returns an empty list, the event reaches no plugin and nothing fails.
        ArrayList<PluginInterface> initInterfaces = pm.findAllPlugins();
        for (PluginInterface initInterface : initInterfaces) {
            if (initInterface instanceof ILifecycles) {
                ((ILifecycles) initInterface).onCreate(activtiy);
            }
        }
    }

    public static void onRestart() {
        PluginManager pm = PluginManager.getDefault(null);
        ArrayList<PluginInterface> initInterfaces = pm.findAllPlugins();
        for (PluginInterface initInterface : initInterfaces) {
            if (initInterface instanceof ILifecycles) {
                ((ILifecycles) initInterface).onRestart();
            }
        }
    }

    public static void onStart() {
        PluginManager pm = PluginManager.getDefault(null);
        ArrayList<PluginInterface> initInterfaces = pm.findAllPlugins();
        for (PluginInterface initInterface : initInterfaces) {
            if (initInterface instanceof ILifecycles) {
                ((ILifecycles) initInterface).onStart();
            }
        }
    }

    public static void onResume() {
        PluginManager pm = PluginManager.getDefault(null);
        ArrayList<PluginInterface> initInterfaces = pm.findAllPlugins();
        for (PluginInterface initInterface : initInterfaces) {
            if (initInterface instanceof ILifecycles) {
                ((ILifecycles) initInterface).onResume();
            }
        }
    }

    public static void onPause() {
        PluginManager pm = PluginManager.getDefault(null);
        ArrayList<PluginInterface> initInterfaces = pm.findAllPlugins();
        for (PluginInterface initInterface : initInterfaces) {
            if (initInterface instanceof ILifecycles) {
                ((ILifecycles) initInterface).onPause();
            }
        }
    }

    public static void onStop() {
        PluginManager pm = PluginManager.getDefault(null);
        ArrayList<PluginInterface> initInterfaces = pm.findAllPlugins();
        for (PluginInterface initInterface : initInterfaces) {
            if (initInterface instanceof ILifecycles) {
                ((ILifecycles) initInterface).onStop();
            }
        }
    }

    /**
     * onDestroy reaches the plugins with no check of the login state, as do all lifecycle calls.
     */
    public static void onDestroy() {
        PluginManager pm = PluginManager.getDefault(null);
        ArrayList<PluginInterface> initInterfaces = pm.findAllPlugins();
        for (PluginInterface initInterface : initInterfaces) {
            if (initInterface instanceof ILifecycles) {
                ((ILifecycles) initInterface).onDestroy();
            }
        }
    }

    /**
     * The three values are forwarded unchanged, so every lifecycle plugin sees every result,
     * including ones started by other plugins.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        PluginManager pm = PluginManager.getDefault(null);
        ArrayList<PluginInterface> initInterfaces = pm.findAllPlugins();
        for (PluginInterface initInterface : initInterfaces) {
            if (initInterface instanceof ILifecycles) {
                ((ILifecycles) initInterface).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Each lifecycle plugin receives the same Intent instance.
     */
    public static void onNewIntent(Intent intent) {
        PluginManager pm = PluginManager.getDefault(null);
        ArrayList<PluginInterface> initInterfaces = pm.findAllPlugins();
        for (PluginInterface initInterface : initInterfaces) {
            if (initInterface instanceof ILifecycles) {
                ((ILifecycles) initInterface).onNewIntent(intent);
            }
        }
    }

    /**
     * Reached after PrisaNo has passed the same result to MPermissionUtils.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PluginManager pm = PluginManager.getDefault(null);
        ArrayList<PluginInterface> initInterfaces = pm.findAllPlugins();
        for (PluginInterface initInterface : initInterfaces) {
            if (initInterface instanceof ILifecycles) {
                ((ILifecycles) initInterface).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Asks the login plugin on each call; nothing is cached, so the answer follows the plugin's
     * current state.
     */
    private static boolean isLogin() {
        PluginManager pm = PluginManager.getDefault(null);
        ILogin iLogin = (ILogin) pm.findPlugin(getLoginPluginName());
        boolean isLogin = iLogin.isLogin();
        Log.d(TAG, "isLogin: " + isLogin);
        return isLogin;
    }

    private static void deviceReport() {
        ICore core = (ICore) PluginManager.getDefault(null).findPlugin("core");
        core.deviceReport();
    }


    /**
     * Name under which the login plugin is looked up; showWebView, showUserCenter, showFeedBack
     * and setMsgStatusListener use the literal "login" instead, which names the same plugin.
     */
    private static String getLoginPluginName() {
        return "login";
    }

    /**
     * @param map showWeb
     */
    public static void showWebView(Map map) {
        // The untyped map is passed through unchanged.
        ILogin iLogin = (ILogin) PluginManager.getDefault(null).findPlugin("login");
        iLogin.showWeb(map);
    }

    /**
     * @param map payInfoAD
     */
    public static void payInfoAD(Map<String, String> map) {
        // The map goes to the "ad" plugin unchanged.
        IAdvert iAdvert = (IAdvert) PluginManager.getDefault(null).findPlugin("ad");
        iAdvert.payInfoAD(map);
    }

    public static void changePwd(Activity activity, PluginResultHandler pluginResultHandler) {
        PluginManager pm = PluginManager.getDefault(null);
        ILogin loginPlugin = (ILogin) pm.findPlugin(getLoginPluginName());
        // No login check here; the handler receives the plugin's result directly.
        loginPlugin.changePwd(activity,pluginResultHandler);
    }

    /** 显示H5页面 */
    public static void showH5Activity(Activity activity) {
        // Unlike showRedPacket, this opens without a login check; nothing happens if the
        // "redpacket" plugin is missing.
        IRedPacket iRedPacket = (IRedPacket) PluginManager.getDefault(null).findPlugin("redpacket");
        if (iRedPacket != null){
            iRedPacket.showH5Activity(activity);
        }
    }

    /**  显示用户中心 */
    public static void showUserCenter(){
        // No login check; skipped when the login plugin is not loaded.
        ILogin iLogin = (ILogin) PluginManager.getDefault(null).findPlugin("login");
        if (iLogin !=null){
            iLogin.showUserCenter();
        }
    }

    /**  显示用户反馈 */
    public static void showFeedBack(){
        ILogin iLogin = (ILogin) PluginManager.getDefault(null).findPlugin("login");
        if (iLogin !=null){
            iLogin.showFeedBack();
        }
    }

    /**  设置消息状态监听 */
    public static void setMsgStatusListener(PluginResultHandler pluginResultHandler){
        // The handler goes to the login plugin as is; skipped when that plugin is not loaded.
        ILogin iLogin = (ILogin) PluginManager.getDefault(null).findPlugin("login");
        if (iLogin !=null){
            iLogin.setMsgStatusListener(pluginResultHandler);
        }
    }
}
