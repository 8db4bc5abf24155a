package com.lormevan.redpacket.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lormevan.base.constant.SPParam;
import com.lormevan.base.utils.InfoUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信网页分享, 应用 ID 取自 meta-data 的 WX_APPID; 可在后台线程调用
 */
public class WeChatShareUtils {
    private static WeChatShareUtils instance;
    private Context context;
    private IWXAPI api;

    public static WeChatShareUtils getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShareUtils();
            instance.context = context.getApplicationContext();
            String appId = InfoUtil.getMetaData(context, SPParam.WX_APPID);
            instance.api = WXAPIFactory.createWXAPI(instance.context, appId, true);
            instance.api.registerApp(appId);
        }
        return instance;
    }

    /** scene 0: a chat, 1: Moments; thumb may be null */
    public void shareUrl(String url, String title, Bitmap thumb, String description, int scene) {
        if (!api.isWXAppInstalled()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createScaledBitmap(thumb, 120, 120, true).compress(Bitmap.CompressFormat.JPEG, 85, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
