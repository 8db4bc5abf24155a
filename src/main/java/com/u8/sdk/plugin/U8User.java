/*
 * Lazily created singleton in front of the user plugin: init fetches it from PluginFactory, and
 * login, logout, exit and submitExtraData forward to it. Each forwarding method checks for null
 * first, so a call made before init, or after the factory returned nothing, only logs an error
 * instead of throwing.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IUser;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.UserExtraData;

/**
 * 用户插件管理类; 没有用户插件时各调用只记日志
 */
public class U8User {
    private static final String TAG = "u8sdk-U8User";
    private static U8User instance;
    private IUser userPlugin;

    private U8User() {
    }

    public static U8User getInstance() {
        if (instance == null) {
            instance = new U8User();
        }
        return instance;
    }

    public void init() {
        // The cast expects the factory to return an IUser for this id; until init runs, every
        // forwarding call only logs.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);
    }

    public boolean isSupport(String method) {
        // False without a plugin; otherwise the plugin alone decides.
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (userPlugin == null) {
            Log.e(TAG, "login: userPlugin is null");
            return;
        }
        userPlugin.login();
    }

    public void logout() {
        if (userPlugin == null) {
            Log.e(TAG, "logout: userPlugin is null");
            return;
        }
        userPlugin.logout();
    }

    public void exit() {
        if (userPlugin == null) {
            Log.e(TAG, "exit: userPlugin is null");
            return;
        }
        userPlugin.exit();
    }

    public void submitExtraData(UserExtraData extraData) {
        if (userPlugin == null) {
            Log.e(TAG, "submitExtraData: userPlugin is null");
            return;
        }
        userPlugin.submitExtraData(extraData);
    }
}
