package com.lormevan.login.utils;

import com.lormevan.login.YingContact;

import java.util.HashMap;
import java.util.Map;

/**
 * 新用户的游客统计上报, 配置来自 gs.json (没有 reportUrl 时不上报)
 */
public class GSUploadUtils {

    public static void uploadGsRequest(String userID) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userID);
        map.put("channel_id", UserSP.getChannelId());
        map.put("app_id", UserSP.getAppId());
        map.put("agent_id", UserSP.getAgentId());
        map.put("platform", UserSP.getPlatform());
        map.put("secret", UserSP.getSecret());
        map.put("reportUrl", UserSP.getReportUrl());
        YingContact.uploadGs(map);
    }
}
