package com.lormevan.login.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定过手机的账号记录, 以 JSON 列表存在 SharedPreferences ("YingAccountSp" 的 "userlist")
 */
public class JsonListUtil {

    public static void saveUserID_Data(Context context, String userID, String pwd, int type, String phoneNumber) {
        SharedPreferences sp = context.getSharedPreferences("YingAccountSp", Context.MODE_PRIVATE);
        try {
            JSONArray old = new JSONArray(sp.getString("userlist", "[]"));
            JSONArray list = new JSONArray();
            list.put(new JSONObject().put("userID", userID).put("pwd", pwd)
                    .put("type", type).put("phoneNumber", phoneNumber));
            for (int i = 0; i < old.length(); i++) {
                if (!userID.equals(old.getJSONObject(i).optString("userID"))) {
                    list.put(old.getJSONObject(i));
                }
            }
            sp.edit().putString("userlist", list.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
