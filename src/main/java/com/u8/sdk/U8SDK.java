/*
 * Process-wide hub of the channel layer. At application attach it loads channel parameters and the
 * plugin table and creates the named application proxies. init stores the game activity, which
 * plugins receive in their constructors, and then initializes each plugin wrapper. Every forwarded
 * event goes to the registered listeners or callbacks in registration order. A channel login
 * result is passed on and, when U8_AUTH_URL is set, checked against the server on a background
 * thread, and the token comes back on the main thread.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lormevan.base.utils.InfoUtil;
import com.u8.sdk.plugin.U8Chaos;
import com.u8.sdk.plugin.U8FeedBack;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Special;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.plugin.U8Video;
import com.u8.sdk.verify.UToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 聚合层入口: 保存应用与游戏 Activity, 加载渠道插件, 把结果和生命周期分发给监听者
 */
public class U8SDK {

    private static final String TAG = "U8SDK";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static U8SDK instance;

    private Application application;
    /**
     * The game activity set by init. It is null until then, and plugin constructors called by
     * PluginFactory receive whatever it holds.
     */
    private Activity context;
    /**
     * Set in onAppAttachBaseContext; getters such as getAppID dereference it, so they need that
     * call to have happened first.
     */
    private SDKParams developInfo;
    /**
     * Bound to the main looper when created, so posted work runs on the UI thread whichever thread
     * built this object.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * setSDKListener refuses duplicates, and nothing in this class removes entries.
     */
    private final List<IU8SDKListener> listeners = new ArrayList<>();
    private final List<IActivityCallback> activityCallbacks = new ArrayList<>();
    private final List<IApplicationListener> applicationListeners = new ArrayList<>();

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /*---------------------- Application ----------------------*/

    /**
     * 读渠道参数与插件配置, 创建配置中 U8_APPLICATION_PROXY_NAME 列出的 IApplicationListener
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        developInfo = PluginFactory.getInstance().getSDKParams(base);
        PluginFactory.getInstance().loadPluginInfo(base);
        // Cleared first so that a repeated attach drops proxies created by an earlier one.
        applicationListeners.clear();
        String proxies = developInfo.getString("U8_APPLICATION_PROXY_NAME");
        if (proxies != null) {
            // Names are split on commas and trimmed, so "a.B, c.D" creates a.B and then c.D, in
            // that order.
            for (String name : proxies.split(",")) {
                try {
                    // Each class needs a public no-argument constructor. A failed load,
                    // construction or cast is logged, that name is skipped, and the remaining
                    // names are still tried.
                    applicationListeners.add((IApplicationListener) Class.forName(name.trim()).newInstance());
                } catch (Exception e) {
                    Log.e(TAG, "application proxy " + name + " failed", e);
                }
            }
        }
        // Proxies receive attach only after all of them have been created.
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    public void onAppCreate(Application application) {
        this.application = application;
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onTerminate() {
        for (IApplicationListener listener : applicationListeners) {
            listener.onTerminate();
        }
    }

    public Application getApplication() {
        return application;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    /*---------------------- 初始化 ----------------------*/

    /**
     * 游戏 Activity 创建后调用: 先保存 Activity, 再初始化各插件
     */
    public void init(Activity activity) {
        // Stored before any plugin init, because PluginFactory.initPlugin passes getContext to
        // plugin constructors.
        context = activity;
        // Each wrapper is initialized in its own try, so one failure does not stop the others. The
        // order is U8User, U8Pay, U8Special, U8Video, U8Chaos, U8FeedBack.
        try {
            U8User.getInstance().init();
        } catch (Exception e) {
            Log.e(TAG, "U8User init failed", e);
        }
        try {
            U8Pay.getInstance().init();
        } catch (Exception e) {
            Log.e(TAG, "U8Pay init failed", e);
        }
        try {
            U8Special.getInstance().init();
        } catch (Exception e) {
            Log.e(TAG, "U8Special init failed", e);
        }
        try {
            U8Video.getInstance().init();
        } catch (Exception e) {
            Log.e(TAG, "U8Video init failed", e);
        }
        try {
            U8Chaos.getInstance().init();
        } catch (Exception e) {
            Log.e(TAG, "U8Chaos init failed", e);
        }
        try {
            U8FeedBack.getInstance().init();
        } catch (Exception e) {
            Log.e(TAG, "U8FeedBack init failed", e);
        }
    }

    public Activity getContext() {
        return context;
    }

    public int getCurrChannel() {
        // A missing or non-numeric value reads as 0 through SDKParams.getInt.
        return developInfo.getInt("U8_Channel");
    }

    public int getAppID() {
        return developInfo.getInt("U8_APPID");
    }

    public String getAuthURL() {
        return developInfo.getString("U8_AUTH_URL");
    }

    public void runOnMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs later rather than inline.
        mainThreadHandler.post(runnable);
    }

    /*---------------------- 监听与结果 ----------------------*/

    public void setSDKListener(IU8SDKListener listener) {
        // contains compares with equals, so an equal listener is added only once and a repeated
        // call has no effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        if (!activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public void onResult(int code, String msg) {
        for (IU8SDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    public void onLogout() {
        for (IU8SDKListener listener : listeners) {
            listener.onLogout();
        }
    }

    /**
     * 渠道登录成功: 通知监听者, 再到 U8 服务器验证, 验证结果经 onAuthResult 交给游戏
     */
    public void onLoginResult(String result) {
        // Listeners get the raw channel result before any verification starts.
        for (IU8SDKListener listener : listeners) {
            listener.onLoginResult(result);
        }
        // With U8_AUTH_URL absent, verification is skipped and onAuthResult is never called for
        // this login.
        if (getAuthURL() != null) {
            startAuth(result);
        }
    }

    private void onAuthResult(UToken token) {
        for (IU8SDKListener listener : listeners) {
            listener.onAuthResult(token);
        }
    }

    /**
     * GET U8_AUTH_URL?appID&channelID&extension&sign, sign = md5(appID=..channelID=..extension=.. + U8_APPKEY)
     * 应答 {"state":1,"data":{"userID","sdkUserID","username","token"}}
     */
    private void startAuth(final String extension) {
        // A new thread per login keeps the network call off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UToken token;
                try {
                    String appID = String.valueOf(getAppID());
                    String channelID = String.valueOf(getCurrChannel());
                    // The signed text joins the three names and values with no separators and then
                    // appends U8_APPKEY. For appID 5, channelID 12 and extension abc it is
                    // appID=5channelID=12extension=abc followed by the key. The raw extension is
                    // signed, while the URL carries it encoded.
                    String sign = InfoUtil.md5("appID=" + appID + "channelID=" + channelID + "extension=" + extension
                            + developInfo.getString("U8_APPKEY"), "MD5");
                    // Only extension is URL-encoded; appID and channelID are decimal digits, and
                    // sign is used as InfoUtil.md5 returns it.
                    URL url = new URL(getAuthURL() + "?appID=" + appID + "&channelID=" + channelID
                            + "&extension=" + URLEncoder.encode(extension, "UTF-8") + "&sign=" + sign);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Connect and each read are limited to 8 seconds. A timeout throws, lands in
                    // the catch and yields an empty token.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    StringBuilder body = new StringBuilder();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                        String line;
                        // readLine drops line breaks, so a multi-line body is joined without them
                        // before parsing.
                        while ((line = reader.readLine()) != null) {
                            body.append(line);
                        }
                    }
                    JSONObject json = new JSONObject(body.toString());
                    // optInt gives 0 when state is missing or not numeric, so only an explicit 1
                    // counts as success.
                    if (json.optInt("state") == 1) {
                        JSONObject data = json.getJSONObject("data");
                        // A missing field in data throws JSONException and falls through to the
                        // catch, so success needs all four fields.
                        token = new UToken(data.getInt("userID"), data.getString("sdkUserID"),
                                data.getString("username"), data.getString("token"));
                    } else {
                        // An empty UToken stands for failure, both here and in the catch, so each
                        // path that reaches the end posts exactly one token.
                        token = new UToken();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "auth failed", e);
                    token = new UToken();
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final UToken result = token;
                // Posted so that listeners receive the token on the main thread rather than on
                // this worker.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onAuthResult(result);
                    }
                });
            }
        }).start();
    }

    /*---------------------- Activity 生命周期 ----------------------*/

    public void onCreate() {
        // Each lifecycle method here passes its event, with arguments unchanged, to every
        // registered callback in registration order. Nothing in this class hooks the activity
        // lifecycle, so the game activity must call these from its own overrides.
        for (IActivityCallback callback : activityCallbacks) {
            callback.onCreate();
        }
    }

    public void onStart() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onStart();
        }
    }

    public void onResume() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every callback gets every result, and filtering by requestCode is left to each callback.
        for (IActivityCallback callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
