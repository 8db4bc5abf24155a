package com.lormevan.redpacket.h5;

import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.plugin.PluginManager;
import com.lormevan.base.plugin.interfaces.ICore;
import com.lormevan.redpacket.RedPacketManager;

import java.util.Map;

/**
 * The H5 page: the bind dialog's requests through the core plugin, and the page itself.
 */
public class H5manager {
    private static H5manager instance;

    public static H5manager getInstance() {
        if (instance == null) {
            instance = new H5manager();
        }
        return instance;
    }

    public void bindPhone(Map<String, String> m, HttpsRequest.RequestCallback requestCallback) {
        ((ICore) PluginManager.getDefault(null).findPlugin("core")).bindPhone(m, requestCallback);
    }

    public void sendSMS(Map<String, String> m, HttpsRequest.RequestCallback requestCallback) {
        ((ICore) PluginManager.getDefault(null).findPlugin("core")).sendSMS(m, requestCallback);
    }

    public void showH5Dialog() {
        RedPacketManager.getInstance().showRedPacket();
    }
}
