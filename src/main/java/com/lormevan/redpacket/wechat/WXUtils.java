package com.lormevan.redpacket.wechat;

import android.app.Activity;
import android.widget.Toast;

import com.lormevan.base.constant.SPParam;
import com.lormevan.base.log.YLog;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.redpacket.RedPacketManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权(红包页 action 10002), 应用 ID 取自 meta-data 的 WX_APPID
 */
public class WXUtils {
    private static final String TAG = "Ying-WXUtils";
    private static WXUtils instance;
    private Activity activity;
    private IWXAPI api;

    public static WXUtils getInstance(Activity activity) {
        if (instance == null) {
            instance = new WXUtils();
            String appId = InfoUtil.getMetaData(activity, SPParam.WX_APPID);
            instance.api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
            instance.api.registerApp(appId);
        }
        instance.activity = activity;
        return instance;
    }

    /** Called off the UI thread (the page's bridge). Without WeChat the player and the page are told so. */
    public void sendWXAuth() {
        if (!api.isWXAppInstalled()) {
            YLog.d(TAG, "sendWXAuth: 未安装微信");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            });
            try {
                RedPacketManager.getInstance().setWXCallback(new JSONObject()
                        .put("errCode", BaseResp.ErrCode.ERR_UNSUPPORT).put("errStr", "未安装微信").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ying_redpacket";
        api.sendReq(req);
    }
}
