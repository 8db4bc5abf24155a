/*
 * Shows a share sheet at the bottom of an Activity and hands the chosen target to the WeChat or QQ
 * share helpers; it can also load a remote image and share it to WeChat. sharePopupWindow inflates
 * the sheet by resource name through ResourceTools, shows it, binds the click handlers and dims
 * the Activity window until the sheet is dismissed. returnBitMap downloads an image with getBitmap
 * on a new thread and shares it once loaded, keeping the image in a static field.
 */
package com.lormevan.redpacket.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevan.base.utils.ResourceUtils;
import com.lormevan.redpacket.bean.ShareParams;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SharePopupWindowUtils {

    public static void sharePopupWindow(final Activity context, View view, final ShareParams params) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Layout and view ids are resolved by name at runtime, so these names must match resources
        // in the host package.
        View popupView = inflater.inflate(ResourceTools.getInstances(context).getLayout("ying_popup_share"), null);
        LinearLayout layoutWeChat = (LinearLayout) popupView.findViewById(ResourceTools.getInstances(context).getid("layout_share_wechat"));
        LinearLayout layoutWxCircle = (LinearLayout) popupView.findViewById(ResourceTools.getInstances(context).getid("layout_share_wxcircle"));
        LinearLayout layoutQQ = (LinearLayout) popupView.findViewById(ResourceTools.getInstances(context).getid("layout_share_qq"));
        LinearLayout layoutQZone = (LinearLayout) popupView.findViewById(ResourceTools.getInstances(context).getid("layout_share_qzone"));
        TextView shareCancel = (TextView) popupView.findViewById(ResourceTools.getInstances(context).getid("share_cancel"));
        //设置弹出窗口
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);


        layoutWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat gets a bitmap decoded from the bundled ying_share_icon drawable, with
                // scene 0, while the QQ targets below pass params.getIcon() as imageUrl.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context, "ying_share_icon"));
                WeChatShareUtils.getInstance(context).shareUrl(params.getUrl(), params.getTitle(), bitmap, params.getDescribe(), 0);
            }
        });
        layoutWxCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        layoutQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QQShareUtils.getInstance(context).qqShare(QQShareUtils.SHARE_TO_QQ, params.getTitle(), params.getDescribe(), params.getUrl(), params.getIcon(), params.getAppName());
            }
        });
        layoutQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QQShareUtils.getInstance(context).qqShare(QQShareUtils.SHARE_TO_QZONE, params.getTitle(), params.getDescribe(), params.getUrl(), params.getIcon(), params.getAppName());
            }
        });
        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        //popupwindow背景变透明
        final WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // lp is the window's own attribute object: it is changed and set again here, and onDismiss
        // puts alpha back to 1 and clears the dim flag, so the dimming lasts as long as the sheet
        // is shown.
        lp.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                context.getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * The image that the last finished returnBitMap call loaded; each share uses its own.
     */
    private static Bitmap bitmap;

    /**
     * 作用：根据参数“netUrl”中地址，加载得到网络图片的Bitmap
     */
    public static Bitmap getBitmap(String netUrl,Context context) {
        // 初始化Bitmap
        Bitmap bitMap = null;
        // Http请求
        try {
            // Blocks on the network in the calling thread, so it has to run off the main thread,
            // as it does in returnBitMap. It returns null on any status but 200, on any exception,
            // or when the stream is not a decodable image.
            URL url = new URL(netUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect wait is capped, at 5000 ms; no read timeout is set.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                // 图片生成
                bitMap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitMap;
    }

    /* Loads the image on a background thread and shares it to WeChat; returns the previously cached bitmap */
    public static Bitmap returnBitMap(final String url,final Context context, final ShareParams params,final int scene){

        // The share runs inside this thread once the download ends, even when the image came back
        // null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap image = getBitmap(url,context);
                // The static field is written from this worker thread and read by later calls on
                // other threads.
                bitmap = image;
                WeChatShareUtils.getInstance(context).
                        shareUrl(params.getUrl(), params.getTitle(), image, params.getDescribe(), scene);
            }
        }).start();

        // Returns at once, before this call's image is loaded: the value is the image from an
        // earlier call that has finished, or null on the first call. For example, with two calls
        // in a row, the second returns the first call's image only if that thread has already
        // finished.
        return bitmap;

    }
}
