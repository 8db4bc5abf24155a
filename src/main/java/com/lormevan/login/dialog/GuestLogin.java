/*
 * Logs a guest in, either by reusing a stored guest userID or by registering a new one, and
 * reports the outcome to YingLogic. getInstance keeps one shared object built with the first
 * context it receives, and login picks a path from what YingSP has stored. Both paths save the
 * server's user JSON through YingSP.savaUserInfo and keep token and enableIdCardAuth in fields.
 * They then either show the logout-cancel dialog when user_status is "10" or call loginNotify.
 */
package com.lormevan.login.dialog;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lormevan.base.log.YLog;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.YingContact;
import com.lormevan.login.YingLogic;
import com.lormevan.login.utils.GSUploadUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestLogin {
    private static final String TAG = "ying-GuestLogin";
    /**
     * Created lazily by getInstance; later calls return the same object and ignore their context
     * argument.
     */
    private static GuestLogin s_instance = null;
    Context context;
    String token = null;
    private Handler handler = new Handler();
    private int enableIdCardAuth;

    public GuestLogin(Context con) {
        context = con;
    }

    public static GuestLogin getInstance(Context con) {
        if (s_instance == null) {
            s_instance = new GuestLogin(con);
        }
        return s_instance;
    }

    /**
     * 游客注册登录请求
     *
     * @param isQuick 是否快速登录，失败时显示登录界面
     */
    public void login(final boolean isQuick) {
        // This path needs both a stored login type and a stored userID, and the type must be "3",
        // the same value sent as "type" in both requests; anything else, including a stored login
        // of another type, falls through to registration.
        if (YingSP.getLoginType() != null && YingSP.getUserId() != null && "3".equals(YingSP.getLoginType())) {//有登录信息  直接登录
            YLog.d(TAG, "游客快速登录");
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "3");
            params.put("userID", YingSP.getUserId());
            // This path dismisses the progress dialog rather than showing one, so no spinner runs
            // during the request.
            YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
            YingContact.login(params, new HttpsRequest.RequestCallback() {
                @Override
                public void onSuccess(String msg, Object data) {
                    try {
                        JSONObject userRSP = new JSONObject((String) data);
                        String user_status = userRSP.optString("user_status");
                        //其他登录 注册信息 统一保存
                        YingSP.savaUserInfo(userRSP);
                        if ("10".equals(user_status)) {
                            YingLogic.getInstance().getDialogManager().showLogoutCancelDialog();
                        } else {
                            YingLogic.getInstance().logReport("ying_guest_suc");
                            YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                            // getString and getInt throw if a key is missing; the catch then skips
                            // loginNotify, while the saved user info and the success report stay
                            // in place.
                            token = userRSP.getString("token");
                            enableIdCardAuth = userRSP.getInt("enableIdCardAuth");
                            Log.d(TAG, "enableIdCardAuth:" + enableIdCardAuth);
                            YingLogic.getInstance().loginNotify();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    //快速登录失败显示登录界面
                    if (isQuick) {
                        YingLogic.getInstance().showLoginView();
                    }
                    YingLogic.getInstance().logReport("ying_guest_fail", msg);
                }
            });

        } else {//没登录信息 去服务器获取信息
            YLog.d(TAG, "去服务器获取游客的userid");
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "3");
            YingLogic.getInstance().getDialogManager().showLoadProgressDialog();
            YingContact.register(params, new HttpsRequest.RequestCallback() {
                @Override
                public void onSuccess(String msg, Object data) {
                    Log.d(TAG, "onSuccess: " + Thread.currentThread().getName());
                    YingLogic.getInstance().logReport("ying_guest_register_suc");
                    // The progress dialog is closed and success is reported before parsing, so a
                    // malformed body still clears the spinner.
                    YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                    try {
                        JSONObject userRSP = new JSONObject((String) data);
                        String user_status = userRSP.optString("user_status");
                        // The value is unused, but getString throws JSONException when yingID is
                        // absent, which aborts the rest of this block before anything is saved.
                        userRSP.getString("yingID");
                        String userID = userRSP.getString("userID");
                        token = userRSP.getString("token");
                        //其他登录 注册信息 统一保存
                        YingSP.savaUserInfo(userRSP);
                        // A missing enableIdCardAuth key throws after the user info is saved,
                        // skipping both uploads and loginNotify; a missing id key skips only
                        // adRegister and loginNotify.
                        enableIdCardAuth = userRSP.getInt("enableIdCardAuth");
                        Log.d(TAG, "enableIdCardAuth:" + enableIdCardAuth);
                        //游戏统计上报
                        GSUploadUtils.uploadGsRequest(userID);
                        //广告统计上报
                        YingContact.adRegister(userRSP.getString("id"), "guset");
                        if ("10".equals(user_status)) {
                            YingLogic.getInstance().getDialogManager().showLogoutCancelDialog();
                        } else {
                            YingLogic.getInstance().loginNotify();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    //快速登录失败显示登录界面
                    if (isQuick) {
                        YingLogic.getInstance().showLoginView();
                    }
                }
            });
        }
    }
}
