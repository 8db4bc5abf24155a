/*
 * Registers the feedback features as a plugin implementing IFeedBack. Each of the four methods
 * passes the activity, the raw request map and the result handler straight to the static method of
 * the same name on FeedBackLogic. The class itself keeps no state, and initialization only logs.
 */
package com.lormevan.feedback;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lormevan.base.plugin.interfaces.IFeedBack;
import com.lormevan.base.plugin.interfaces.Plugin;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;

import java.util.Map;

public class FeedBackPlugin extends Plugin implements IFeedBack {

    private static final String TAG = "Ying-FeedBackPlugin";

    @Override
    protected void onInitialize(Context appContext) {
        Log.d(TAG, "onInitialize: ");
    }

    @Override
    public void feedbackList(Activity activity, Map data, PluginResultHandler pluginResultHandler) {
        FeedBackLogic.feedbackList(activity,data,pluginResultHandler);
    }

    @Override
    public void feedbackAdd(Activity activity, Map data, PluginResultHandler pluginResultHandler) {
        FeedBackLogic.feedbackAdd(activity,data,pluginResultHandler);
    }

    @Override
    public void feedbackInfo(Activity activity, Map data, PluginResultHandler pluginResultHandler) {
        FeedBackLogic.feedbackInfo(activity,data,pluginResultHandler);
    }

    /**
     * Upload requests take this same path; the map's contents are not checked here.
     */
    @Override
    public void fileUpload(Activity activity, Map data, PluginResultHandler pluginResultHandler) {
        FeedBackLogic.fileUpload(activity,data,pluginResultHandler);
    }
}
