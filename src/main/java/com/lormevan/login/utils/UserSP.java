package com.lormevan.login.utils;

import com.lormevan.base.constant.SPParam;
import com.lormevan.base.utils.SPUtils;

/**
 * gs.json 的游客统计配置
 */
public class UserSP {

    public static void saveAgentId(String agentId) {
        SPUtils.getInstance().putString(SPParam.GS_AGENTID, agentId);
    }

    public static String getAgentId() {
        return SPUtils.getInstance().getString(SPParam.GS_AGENTID);
    }

    public static void saveSecret(String secret) {
        SPUtils.getInstance().putString(SPParam.GS_SECRET, secret);
    }

    public static String getSecret() {
        return SPUtils.getInstance().getString(SPParam.GS_SECRET);
    }

    public static void savePlatform(String platform) {
        SPUtils.getInstance().putString(SPParam.GS_PLATFORM, platform);
    }

    public static String getPlatform() {
        return SPUtils.getInstance().getString(SPParam.GS_PLATFORM);
    }

    public static void saveChannelId(String channelId) {
        SPUtils.getInstance().putString(SPParam.GS_CHANNELID, channelId);
    }

    public static String getChannelId() {
        return SPUtils.getInstance().getString(SPParam.GS_CHANNELID);
    }

    public static void saveAppId(String appId) {
        SPUtils.getInstance().putString(SPParam.GS_APPID, appId);
    }

    public static String getAppId() {
        return SPUtils.getInstance().getString(SPParam.GS_APPID);
    }

    public static void saveReportUrl(String reportUrl) {
        SPUtils.getInstance().putString(SPParam.GS_REPORTURL, reportUrl);
    }

    public static String getReportUrl() {
        return SPUtils.getInstance().getString(SPParam.GS_REPORTURL);
    }
}
