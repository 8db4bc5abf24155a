/*
 * Shares a title, summary, link and image to QQ or Qzone through the Tencent SDK and shows a toast
 * with the outcome. getInstance keeps one shared instance, replaces its context on every call and
 * makes sure the single Tencent object exists. That object is created once, from the app id stored
 * under "qqapp_id". qqShare then sends the share from the stored context, which must be an
 * Activity, and the listener reports back through the same context.
 */
package com.lormevan.redpacket.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lormevan.base.utils.SPUtils;

public class QQShareUtils {
    private static Tencent tencent = null;
    public static QQShareUtils qqShareUtils = null;
    private Context context;
    private String TAG = "QQShareUtils";

    public static int SHARE_TO_QQ = 1;
    public static int SHARE_TO_QZONE = 2;

    /**
     * Each call overwrites the stored context, so toasts from the listener go to whichever context
     * asked last.
     */
    public static QQShareUtils getInstance(Context context) {
        if (qqShareUtils == null) {
            qqShareUtils = new QQShareUtils();
        }

        qqShareUtils.context = context;
        qqShareUtils.init();
        return qqShareUtils;
    }

    private void init() {
        if (tencent == null) {
            // Permission is marked as granted before createInstance; the Tencent object is built
            // with the application context and kept in a static field, so a later change to
            // qqapp_id is not picked up.
            Tencent.setIsPermissionGranted(true);
            String qqAppId = SPUtils.getInstance().getString("qqapp_id");
            tencent = Tencent.createInstance(qqAppId, context.getApplicationContext());
        }
    }

    public void qqShare(int ShareQQType, String title, String dec, String url, String img, String appName) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", dec);
        params.putString("targetUrl", url);
        params.putString("imageUrl", img);
        params.putString("appName", appName);
        // Any value other than SHARE_TO_QQ, including SHARE_TO_QZONE, goes to Qzone; the cast
        // throws ClassCastException if the stored context is not an Activity.
        if (ShareQQType == SHARE_TO_QQ) {
            tencent.shareToQQ((Activity) context, params, listener);
        } else {
            tencent.shareToQzone((Activity) context, params, listener);
        }
    }

    /**
     * One listener serves both targets; onWarning only logs, while the other three callbacks also
     * show a toast.
     */
    private IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.d(TAG, "onComplete: ");
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Log.d(TAG, "onError: " + uiError.toString());
            Toast.makeText(context, "分享失败" + uiError.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel: ");
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWarning(int i) {
            Log.d(TAG, "onWarning: " + i);
        }
    };
}
