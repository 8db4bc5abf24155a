/*
 * Stand-in for ByteDance AppLog's start settings (com.bytedance.applog.InitConfig): the app id and
 * channel, and the switches it logs.
 */
package com.bytedance.applog;

public class InitConfig {

    final String aid;
    final String channel;
    boolean play;
    boolean mac;
    boolean imei;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setEnablePlay(boolean enable) {
        play = enable;
    }

    public void setMacEnable(boolean enable) {
        mac = enable;
    }

    public void setImeiEnable(boolean enable) {
        imei = enable;
    }
}
