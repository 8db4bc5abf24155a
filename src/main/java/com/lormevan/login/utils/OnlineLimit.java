package com.lormevan.login.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lormevan.base.log.YLog;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.login.YingContact;
import com.lormevan.login.dialog.OnlineLimitDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷在线时长: 实名用户登录后定时上报 (onlineLimit), 带上次应答的 uniqueId.
 * 应答 limit 为 1 时弹出 OnlineLimitDialog, 显示应答的 msg; exit 为 1 时确认即下线, 不再上报.
 */
public class OnlineLimit {
    private static final String TAG = "Ying-OnlineLimit";
    private static final long INTERVAL = 60 * 1000;
    private static OnlineLimit instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private String uniqueId = "";
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            request();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static OnlineLimit getInstance() {
        if (instance == null) {
            instance = new OnlineLimit();
        }
        return instance;
    }

    /**
     * 重新开始: 立即上报一次, 之后每分钟一次
     */
    public void start(Activity activity) {
        cancel();
        this.activity = activity;
        uniqueId = "";
        poll.run();
    }

    public void cancel() {
        handler.removeCallbacks(poll);
    }

    private void request() {
        Map<String, String> map = new HashMap<>();
        map.put("uniqueId", uniqueId);
        YingContact.onlineLimit(map, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                try {
                    JSONObject json = new JSONObject((String) data);
                    uniqueId = json.optString("uniqueId", uniqueId);
                    if (json.optInt("limit") == 1) {
                        boolean exit = json.optInt("exit") == 1;
                        if (exit) {
                            cancel();
                        }
                        new OnlineLimitDialog(activity).show(exit, msg);
                    }
                } catch (JSONException e) {
                    YLog.d(TAG, "onSuccess: " + e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                YLog.d(TAG, "onFail: " + msg);
            }
        });
    }
}
