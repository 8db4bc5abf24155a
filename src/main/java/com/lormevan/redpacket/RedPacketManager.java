package com.lormevan.redpacket;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lormevan.base.constant.SPParam;
import com.lormevan.base.log.YLog;
import com.lormevan.base.plugin.PluginManager;
import com.lormevan.base.plugin.interfaces.ILogin;
import com.lormevan.base.utils.Utils;
import com.lormevan.base.utils.YingSP;
import com.lormevan.redpacket.dialog.RedPacketDetailDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The red-packet page: holds the open RedPacketDetailDialog and answers its page's actions.
 */
public class RedPacketManager {
    private static final String TAG = "Ying-RedPacketManager";
    private static RedPacketManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RedPacketDetailDialog dialog;

    public static RedPacketManager getInstance() {
        if (instance == null) {
            instance = new RedPacketManager();
        }
        return instance;
    }

    /** Opens the page (Redpacket_Baseurl) for the user and the role saved in YingSP. */
    public void showRedPacket() {
        hideRedPacket();
        Uri.Builder url = Uri.parse(YingSP.getRedPacketBaseUrl()).buildUpon()
                .appendQueryParameter("token", YingSP.getToken());
        JSONObject info = (JSONObject) getRoleInfo();
        for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
            String key = keys.next();
            url.appendQueryParameter(key, info.optString(key));
        }
        YLog.d(TAG, "showRedPacket: " + info);
        dialog = new RedPacketDetailDialog(Utils.getAct());
        // The dialog's WebView is made in show().
        dialog.show();
        dialog.setUrl(url.build().toString());
    }

    public void hideRedPacket() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /** Action 10000, on the page's bridge thread: the saved values only. */
    public Object getRoleInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("appId", YingSP.getAppId())
                    .put("channelId", YingSP.getChannelId())
                    .put("userID", YingSP.getUserId())
                    .put(SPParam.REDPACKETROLEID, YingSP.getRoleID())
                    .put(SPParam.ROLENAME, YingSP.getRoleName())
                    .put(SPParam.REDPACKETROLELEVEL, YingSP.getRoleLevel())
                    .put(SPParam.REDPACKETSEVERID, YingSP.getServerID())
                    .put(SPParam.SEVERNAME, YingSP.getServerName())
                    .put(SPParam.VIPLEVEL, YingSP.getVipLevel())
                    .put(SPParam.REGISTERTIME, YingSP.getRegisterTime())
                    .put(SPParam.AMOUNT, YingSP.getAmount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /** Action 10001 (the page has closed itself): the game logs out, without the confirm dialog. */
    public void logout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideRedPacket();
                ((ILogin) PluginManager.getDefault(null).findPlugin("login")).logout(false);
            }
        });
    }

    /** Action 10200, the timer's click: back to the game, the page closes. */
    public void onClickTimer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideRedPacket();
            }
        });
    }

    /** The WeChat auth result for the page's callback. */
    public void setWXCallback(final String json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.setWXCallback(json);
                }
            }
        });
    }
}
