/*
 * Receives the WeChat SDK's response intent, hands it to an IWXAPI built with the app id from
 * InfoUtil.getMetaData under SPParam.WX_APPID, and then closes. Only authorization responses are
 * used: their fields are packed into a JSON string and passed to RedPacketManager.setWXCallback.
 * Other responses and all requests are ignored.
 */
package com.solsavio.jltx.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lormevan.base.constant.SPParam;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.redpacket.RedPacketManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat answers the app through this activity (application id + ".wxapi.WXEntryActivity"); the
 * answer to the red-packet page's auth request goes on to the page's callback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is handed to the SDK before finish, and the activity shows nothing of its
        // own.
        WXAPIFactory.createWXAPI(getApplicationContext(), InfoUtil.getMetaData(this, SPParam.WX_APPID), true)
                .handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            try {
                // The keys errCode, errStr, code and state copy the response fields. A null errStr
                // or code leaves that key out, because JSONObject.put removes the mapping for a
                // null value.
                RedPacketManager.getInstance().setWXCallback(new JSONObject().put("errCode", auth.errCode)
                        .put("errStr", auth.errStr).put("code", auth.code).put("state", auth.state).toString());
            } catch (JSONException e) {
                // A JSON failure is only printed, and setWXCallback is then not called.
                e.printStackTrace();
            }
        }
    }
}
