package com.lormevan.login.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lormevan.base.log.YLog;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.YingContact;
import com.lormevan.login.YingLogic;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈未读消息状态: 登录后定时查询用户中心的 feedback.has_unread, 交给 YingLogic.setMsgRedHandler
 */
public class MsgStatus {
    private static final String TAG = "Ying-MsgStatus";
    private static final long INTERVAL = 60 * 1000;
    private static MsgStatus instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            request();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static MsgStatus getInstance() {
        if (instance == null) {
            instance = new MsgStatus();
        }
        return instance;
    }

    /**
     * 立即查询一次, 之后每分钟一次; 重复调用只留一个定时
     */
    public void start() {
        cancel();
        poll.run();
    }

    public void cancel() {
        handler.removeCallbacks(poll);
    }

    private void request() {
        if (TextUtils.isEmpty(YingSP.getUserId())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", YingSP.getAppId());
        map.put("open_id", YingSP.getUserId());
        YingContact.userCenter(map, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                try {
                    JSONObject feedback = new JSONObject((String) data).getJSONObject("data").getJSONObject("feedback");
                    YingLogic.getInstance().setMsgRedHandler(feedback.getBoolean("has_unread"));
                } catch (JSONException e) {
                    YLog.d(TAG, "no unread flag: " + e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                YLog.d(TAG, "onFail: " + msg);
            }
        });
    }
}
