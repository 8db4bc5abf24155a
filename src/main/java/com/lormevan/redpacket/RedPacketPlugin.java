package com.lormevan.redpacket;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lormevan.base.constant.SPParam;
import com.lormevan.base.log.YLog;
import com.lormevan.base.plugin.interfaces.IRedPacket;
import com.lormevan.base.plugin.interfaces.Plugin;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.base.utils.SPUtils;
import com.lormevan.base.utils.YingSP;
import com.lormevan.redpacket.dialog.BindTipsDialog;
import com.lormevan.redpacket.h5.H5manager;

import java.util.Map;

/**
 * The "redpacket" plugin: the red-packet page on entering the game, and the H5 page behind a bound phone.
 */
public class RedPacketPlugin extends Plugin implements IRedPacket {
    private static final String TAG = "Ying-RedPacketPlugin";

    @Override
    protected void onInitialize(Context appContext) {
        YLog.d(TAG, "onInitialize: ");
        // QQShareUtils reads its app id from here.
        SPUtils.getInstance().putString("qqapp_id", InfoUtil.getMetaData(appContext, SPParam.QQ_APPID));
    }

    /** The role in the map is already saved in YingSP. */
    @Override
    public void showRedPacket(Map<String, String> map) {
        RedPacketManager.getInstance().showRedPacket();
    }

    @Override
    public void hideRedPacket() {
        RedPacketManager.getInstance().hideRedPacket();
    }

    /** An account without a phone is asked to bind one first (BindTipsDialog, then BindDialog). */
    @Override
    public void showH5Activity(Activity activity) {
        if (TextUtils.isEmpty(YingSP.getPhoneNumber())) {
            new BindTipsDialog(activity).show();
        } else {
            H5manager.getInstance().showH5Dialog();
        }
    }
}
