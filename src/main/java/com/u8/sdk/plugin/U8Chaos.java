/*
 * Singleton front for the Chaos plugin that PluginFactory builds for id 8. init must run first:
 * until it does, isSupport answers false, and login and track only log an error and drop the call.
 * Once the plugin is set, each forwarded call is posted through U8SDK.runOnMainThread, so it runs
 * later on the main thread.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IChaos;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.U8SDK;

import java.util.Map;

/**
 * Chaos管理类
 */
public class U8Chaos {
    private static final String TAG = "u8sdk-U8Chaos";
    /**
     * Created lazily on the first getInstance call and kept for the process lifetime.
     */
    private static U8Chaos instance = null;
    /**
     * Stays null until init, and also stays null if the factory returns null for id 8.
     */
    private IChaos iChaos;

    private U8Chaos(){
    }

    public static U8Chaos getInstance(){
        if(instance == null){
            instance = new U8Chaos();
        }
        return instance;
    }

    /**
     * 初始化
     *
     */
    public void init(){
        // 初始化插件
        this.iChaos = (IChaos)PluginFactory.getInstance().initPlugin(8);
    }

    /**
     * 检测对应方法是否存在
     */
    public boolean isSupport(String method){
        if(iChaos == null){
            return false;
        }

        return iChaos.isSupportMethod(method);
    }

    /**
     * 登录
     */
    public void login(final String account){
        Log.d(TAG, "login: ");
        if (iChaos== null){
            Log.e(TAG, "login:" + "iChaos is null " );
        }else {
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // account is captured as final because the Runnable may run after login has
                    // returned.
                    iChaos.login(account);
                }
            });
        }
    }
    /**
     * 事件追踪
     */
    public void track(final String token, final Map params){
        Log.d(TAG, "track: ");
        if (iChaos== null){
            Log.e(TAG, "track:" + "iChaos is null " );
        }else {
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The raw Map is handed on unchanged; U8Pay.reportChaos uses this path with
                    // event name "order".
                    iChaos.track(token,params);
                }
            });
        }
    }

}
