/*
 * Static bridge from the feedback module to other plugins. Each feedback call asks PluginManager
 * for the plugin registered as "core", casts it to ICore and forwards the map and callback
 * unchanged. The message-status calls do the same with the "login" plugin cast to ILogin. Nothing
 * is cached, so every call repeats the lookup.
 */
package com.lormevan.feedback;

import android.util.Log;

import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.plugin.PluginManager;
import com.lormevan.base.plugin.interfaces.ICore;
import com.lormevan.base.plugin.interfaces.ILogin;

import java.util.Map;

public class FeedBackContact {
    private static final String TAG = "FeedBackContact";

    public static void feedbackList(Map<String, Object> data, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "feedbackList: ");
        // The cast requires the plugin registered under "core" to implement ICore; a plugin of any
        // other type throws ClassCastException here.
        ICore corePlugin = (ICore) PluginManager.getDefault(null).findPlugin("core");
        corePlugin.feedbackList(data, requestCallback);
    }

    public static void feedbackAdd(Map<String, Object> data, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "feedbackAdd: ");
        ICore corePlugin = (ICore) PluginManager.getDefault(null).findPlugin("core");
        corePlugin.feedbackAdd(data, requestCallback);
    }

    public static void feedbackInfo(Map<String, Object> data, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "feedbackInfo: ");
        ICore corePlugin = (ICore) PluginManager.getDefault(null).findPlugin("core");
        corePlugin.feedbackInfo(data, requestCallback);
    }

    /**
     * Takes Map<String, Object>, like the other feedback calls: the upload's "fds" is a list.
     */
    public static void fileUpload(Map<String, Object> data, HttpsRequest.RequestCallback requestCallback) {
        Log.d(TAG, "fileUpload: ");
        ICore corePlugin = (ICore) PluginManager.getDefault(null).findPlugin("core");
        corePlugin.fileUpload(data, requestCallback);
    }

    public static void startMsgStatus() {
        ILogin iLogin = (ILogin) PluginManager.getDefault(null).findPlugin("login");
        // When no "login" plugin is registered, the call is skipped without error.
        if (iLogin != null) {
            iLogin.startMsgStatus();
        }
    }

    /**
     * Passes the unread flag unchanged to the login plugin, under the same absent-plugin rule as
     * startMsgStatus.
     */
    public static void setMsgRedHandler(boolean isUnRead) {
        ILogin iLogin = (ILogin) PluginManager.getDefault(null).findPlugin("login");
        if (iLogin != null) {
            iLogin.setMsgRedHandler(isUnRead);
        }
    }

}
