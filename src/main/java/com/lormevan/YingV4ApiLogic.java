/*
 * Exposes a static facade that a host app calls to drive a plugin-based login and payment SDK.
 * ApplicationOnCreat is the only method that passes a context to PluginManager.getDefault and
 * loads the plugins; every other method looks plugins up with a null argument. init stores the
 * activity and, once permissions are granted, forwards onCreate to every lifecycle plugin. Login,
 * logout, binding and password change go to the plugin registered as "login_v4", payments to "pay"
 * or "pay_os", and extra data to "core", with PluginResultHandler callbacks translated into the
 * caller's listeners. The remaining methods fan each activity event out to every plugin
 * implementing ILifecycles.
 */
package com.lormevan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lormevan.base.constant.SPParam;
import com.lormevan.base.constant.YingCode;
import com.lormevan.base.log.YLog;
import com.lormevan.base.plugin.PluginManager;
import com.lormevan.base.plugin.PluginResult;
import com.lormevan.base.plugin.interfaces.ICore;
import com.lormevan.base.plugin.interfaces.ILifecycles;
import com.lormevan.base.plugin.interfaces.ILogin;
import com.lormevan.base.plugin.interfaces.IPay;
import com.lormevan.base.plugin.interfaces.PluginInterface;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.base.utils.PemissionUtils;
import com.lormevan.base.utils.Utils;
import com.lormevan.base.utils.YingV4SP;
import com.yingpay.PayListener;
import com.prisano.LoginListener;
import com.prisano.LogoutListener;

import java.util.ArrayList;
import java.util.Map;

public class YingV4ApiLogic {

    private static final String TAG = "YingV4-ApiLogic";

    /**
     * Takes the Application and runs four steps in order: it switches logging on unconditionally,
     * hands the application to Utils, copies manifest meta-data into storage, then loads every
     * plugin. A false result from loadAllPlugins stops start-up with a RuntimeException whose
     * message points back to the preceding log output.
     */
    public static void ApplicationOnCreat(Application application) {
        YLog.setLogState(true);
        YLog.d(TAG, "appStart: ");
        Utils.init(application);
        initMetaData(application);
        PluginManager pm = PluginManager.getDefault(application);
        boolean success = pm.loadAllPlugins();
        if (!success) {
            throw new RuntimeException("See logs above");
        }
    }

    /**
     * Saves the activity, which later Utils.getAct() calls return, then asks for permissions.
     * Plugin onCreate hooks are forwarded only from the done callback, so if that callback never
     * fires, no plugin receives onCreate.
     */
    public static void init(final Activity activity) {
        Utils.setActivity(activity);
        PemissionUtils.getPemission(activity, new PemissionUtils.IPermission() {
            @Override
            public void done() {
                Log.d(TAG, "getPemission: done ");
                onCreate(activity);
            }
        });
    }

    /**
     * Reads five manifest meta-data keys and stores each through YingV4SP. The auth app id keeps
     * everything after its first character, so a value of "x123" is stored as "123".
     */
    private static void initMetaData(Context context) {
        YLog.d(TAG, "initMetaData: ");
        YingV4SP.saveAppId(InfoUtil.getMetaData(context, SPParam.V4_APP_ID));
        YingV4SP.saveAppSecret(InfoUtil.getMetaData(context, SPParam.V4_APP_SECRET));
        YingV4SP.saveChannelId(InfoUtil.getMetaData(context, SPParam.V4_CHANNEL_ID));
        String appId = InfoUtil.getMetaData(context, SPParam.AUTH_APP_ID);
        Log.e(TAG, "initMetaData appId : " + appId);

        YingV4SP.saveAuthAppId((appId.substring(1)));
        YingV4SP.saveAuthAppKey(InfoUtil.getMetaData(context, SPParam.AUTH_APP_KEY));
    }

    /**
     * Looks up the "login_v4" plugin, casts it to ILogin and starts login on the activity saved by
     * init. The plugin's result code and its raw message, cast to String, are passed to
     * loginListener.onFinish.
     */
    public static void login(final LoginListener loginListener) {
        YLog.d(TAG, "login: ");
        PluginInterface pluginInterface = PluginManager.getDefault(null).findPlugin("login_v4");
        ILogin loginPlugin = (ILogin) pluginInterface;
        loginPlugin.login(Utils.getAct(), new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                YLog.d(TAG, "login onHandlePluginResult: " + result.getCode());
                loginListener.onFinish(result.getCode(), (String) result.getmRawMessage());
            }
        });
    }

    /**
     * Registers a handler on the login plugin. Whatever result code arrives, the caller's listener
     * gets onlogout(true). With a null listener the result is only logged.
     */
    public static void setLogoutListener(final LogoutListener logoutListener) {
        PluginInterface pluginInterface = PluginManager.getDefault(null).findPlugin("login_v4");
        ILogin loginPlugin = (ILogin) pluginInterface;
        loginPlugin.setLogoutListener(new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                YLog.d(TAG, "setLogoutListener onHandlePluginResult: " + result.getCode());
                if (logoutListener != null)
                    logoutListener.onlogout(true);
            }
        });
    }

    /**
     * Returns without touching the plugin when isLogin reports no session. Otherwise isNeedPop is
     * passed unchanged to the plugin's logout.
     */
    public static void logout(Boolean isNeedPop) {
        YLog.d(TAG, "logout: " + isNeedPop);
        if (!isLogin()) {
            YLog.d(TAG, "未登录");
            return;
        }
        PluginInterface pluginInterface = PluginManager.getDefault(null).findPlugin("login_v4");
        ILogin loginPlugin = (ILogin) pluginInterface;
        loginPlugin.logout(isNeedPop);

    }

    /**
     * A null activity or no login reports YingCode.PAY_FAILED at once. payParam must not be null
     * because it is logged first.
     */
    public static void pay(final Activity activity, Map<String, String> payParam, final PayListener payListener) {
        Log.d(TAG, "pay payParam : " + payParam.toString());
        YLog.d(TAG, "pay: ");
        if (activity == null) {
            payListener.onFinish(YingCode.PAY_FAILED);
            return;
        }
        PluginManager pm = PluginManager.getDefault(null);
        // The login check runs before the "pay" lookup, so a logged-out user gets PAY_FAILED
        // without the pay plugin being reached.
        if (!isLogin()) {
            YLog.d(TAG, "未登录");
            payListener.onFinish(YingCode.PAY_FAILED);
            return;
        }
        PluginInterface pluginInterface = pm.findPlugin("pay");
        IPay payPlugin = (IPay) pluginInterface;
        // When the plugin is found, its result code is relayed unchanged to payListener.
        if (payPlugin != null)
            payPlugin.pay(activity, payParam, new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    YLog.d(TAG, "pay onHandlePluginResult: " + result.getCode());
                    payListener.onFinish(result.getCode());
                }
            });
    }
    /**
     * Runs the same payParam logging, null-activity and login checks as pay, but routes to the
     * plugin registered as "pay_os".
     */
    public static void payOS(final Activity activity, Map<String, String> payParam, final PayListener payListener) {
        Log.d(TAG, "payOS payParam : " + payParam.toString());
        YLog.d(TAG, "payOS: ");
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
        PluginInterface pluginInterface = pm.findPlugin("pay_os");
        IPay payPlugin = (IPay) pluginInterface;
        if (payPlugin != null)
            payPlugin.pay(activity, payParam, new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    YLog.d(TAG, "pay onHandlePluginResult: " + result.getCode());
                    payListener.onFinish(result.getCode());
                }
            });
    }

    /**
     * Hands the map straight to the "core" plugin cast to ICore.
     */
    public static void submitExtraData(Map<String, String> extraMap) {
        YLog.d(TAG, "submitExtraData: ");
        PluginManager pm = PluginManager.getDefault(null);
        ((ICore) pm.findPlugin("core")).submitExtraData(extraMap);
    }

    /**
     * Called by init after permissions are granted. Walks the plugins in the order findAllPlugins
     * returns them and passes the activity only to those implementing ILifecycles; the rest are
     * skipped.
     */
    public static void onCreate(Activity activtiy) {
        PluginManager pm = PluginManager.getDefault(null);
        ArrayList<PluginInterface> initInterfaces = pm.findAllPlugins();
        for (PluginInterface initInterface : initInterfaces) {
            if (initInterface instanceof ILifecycles) {
                ((ILifecycles) initInterface).onCreate(activtiy);
            }
        }
    }

    /**
     * This and the following event methods use the same loop as onCreate and reach only
     * ILifecycles plugins.
     */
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
     * The request code, result code and intent are passed unchanged to each ILifecycles plugin.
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
     * The permission arrays are passed unchanged to each ILifecycles plugin.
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
     * Asks the "login_v4" plugin for its session state; logout, pay and payOS all gate on this
     * result.
     */
    private static boolean isLogin() {
        PluginInterface pluginInterface = PluginManager.getDefault(null).findPlugin("login_v4");
        ILogin loginPlugin = (ILogin) pluginInterface;
        boolean isLogin = loginPlugin.isLogin();
        Log.d(TAG, "isLogin: " + isLogin);
        return isLogin;
    }

    /**
     * Passes the activity and handler straight to the login plugin; unlike logout and pay, it
     * makes no login check first.
     */
    public static void bind(Activity activity, final PluginResultHandler pluginResultHandler) {
        PluginInterface pluginInterface = PluginManager.getDefault(null).findPlugin("login_v4");
        ILogin loginPlugin = (ILogin) pluginInterface;
        loginPlugin.bind(activity, pluginResultHandler);
    }

    /**
     * Like bind, this forwards directly to the login plugin without a login check.
     */
    public static void changePwd(Activity activity, final PluginResultHandler pluginResultHandler) {
        PluginInterface pluginInterface = PluginManager.getDefault(null).findPlugin("login_v4");
        ILogin loginPlugin = (ILogin) pluginInterface;
        loginPlugin.changePwd(activity, pluginResultHandler);
    }
}
