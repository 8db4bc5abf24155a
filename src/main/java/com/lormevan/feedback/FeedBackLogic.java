/*
 * Feedback operations as called from the plugin layer. Each static method first records the
 * caller's PluginResultHandler in one static field shared by all four calls, then sends the
 * request map through FeedBackContact with a callback of its own. Because that field is shared, a
 * later call replaces the handler recorded by an earlier one, whether or not the earlier request
 * has finished.
 */
package com.lormevan.feedback;

import android.app.Activity;

import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;

import java.util.Map;

public class FeedBackLogic {

    private static final String TAG = "Ying-FeedBackLogic";
    /**
     * Static, so it outlives any single request and holds only the handler from the most recent of
     * the four calls.
     */
    private static PluginResultHandler resultHandler;

    /**
     * 反馈列表
     */
    public static void feedbackList(Activity activity, Map data, PluginResultHandler pluginResultHandler) {
        // Recorded before the request goes out, so the field already holds this handler by the
        // time the callback can run.
        resultHandler = pluginResultHandler;
        // The request goes through FeedBackContact, which resolves the core plugin anew on every
        // call.
        FeedBackContact.feedbackList(data, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * 反馈添加
     */
    public static void feedbackAdd(Activity activity, Map data, PluginResultHandler pluginResultHandler) {
        // Follows the same order as feedbackList: the handler is recorded first, then the map is
        // forwarded.
        resultHandler = pluginResultHandler;
        FeedBackContact.feedbackAdd(data, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * 反馈详情
     */
    public static void feedbackInfo(Activity activity, Map data, PluginResultHandler pluginResultHandler) {
        resultHandler = pluginResultHandler;
        FeedBackContact.feedbackInfo(data, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * 反馈上传文件
     */
    public static void fileUpload(Activity activity, Map data, PluginResultHandler pluginResultHandler) {
        resultHandler = pluginResultHandler;
        // Map is raw here, as in the other calls: an unchecked conversion to Map<String, Object>.
        FeedBackContact.fileUpload(data, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

}
