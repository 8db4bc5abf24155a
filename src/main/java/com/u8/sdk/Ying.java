/*
 * Connects U8 plugin calls to PrisaNo. initSDK reads config into static fields, forwards activity
 * lifecycle events, starts PrisaNo and registers a message listener, in that order. A successful
 * login stores yingID and userID in statics, and pay later copies them and notify_url into each
 * PayParam, so a pay made before login carries the initial values. YingSpecial's fastlogin writes
 * the same statics. Outcomes go back to U8SDK as numeric result codes: 1 init, 4 and 5 login, 8
 * logout, 10 and 11 pay, 44 message status, and 0 when there is no network.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.applog.game.GameReportHelper;
import com.lormevan.base.constant.YingCode;
import com.lormevan.base.plugin.PluginResult;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.yingpay.PayListener;
import com.yingpay.PayParam;
import com.prisano.LoginListener;
import com.prisano.LogoutListener;
import com.prisano.PrisaNo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the U8 plugin layer to PrisaNo. All login and config state lives in static fields, so
 * every instance and YingSpecial see the same values.
 */
public class Ying {

    public static final String TAG = "U8SDK-Ying";
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static Ying instance = null;
    /**
     * This and userID are overwritten by a successful login here or by fastlogin in YingSpecial,
     * and pay sends whatever values are current.
     */
    public static String yingID = "";
    public static String userID = "";
    /**
     * Set by parseSDKParams from Ying_AppID and added to the JSON passed to onLoginResult.
     */
    public static String appID = "";
    public static String appname;
    public static int aid;
    /**
     * Channel found with the u8channel_ prefix, or _default_ when the lookup returns null or
     * empty.
     */
    public static String logicChannel = null;
    /**
     * Holds the latest pay request, and each pay call replaces it.
     */
    private static PayParams payData;
    //商户相关参数
    private static String notify_url;

    public static Ying getInstance() {
        if (instance == null) {
            instance = new Ying();
        }
        return instance;
    }

    /**
     * Static so PrisaNoPay can call it without an instance. It relies on yingID, userID and
     * notify_url filled in earlier by login and initSDK.
     */
    public static void pay(PayParams data) {
        payData = data;
        data.toString();

        PayParam payParam = new PayParam();
        // String concatenation turns the price into text with Java's default formatting for its
        // type.
        payParam.money = "" + payData.getPrice();
        payParam.cpOrderID = payData.getOrderID();
        payParam.userID = userID;
        payParam.yingID = yingID;

        payParam.extension = "xxx";
        // Null until initSDK has run parseSDKParams, because the static field starts as null.
        payParam.gameCallbackUrl = notify_url;

        payParam.productID = payData.getProductId();
        payParam.productName = payData.getProductName();

        Log.d(TAG, "money: " + payData.getPrice());
        Log.d(TAG, "productID: " + payData.getProductId());
        Log.d(TAG, "productName: " + payData.getProductName());

        Log.d(TAG, "PayParam: " + payParam.toString());

        // Server and role fields are set after the logs above, so those logs show the PayParam
        // without them.
        payParam.serverID = payData.getServerId();
        payParam.serverName = payData.getServerName();
        payParam.roleID = payData.getRoleId();
        payParam.roleName = payData.getRoleName();

        Log.d(TAG, "PayParam: " + payParam.toString());

        PrisaNo.getInstance().pay(payParam, new PayListener() {
            @Override
            public void onFinish(int code) {
                Log.d(TAG, "receive pay result from PrisaNo=" + code);
                // Code 0 means either success or still paying, so result 10 is not proof of a
                // completed charge. Any other code is a cancel or failure, reported as 11.
                if (code == YingCode.PAY_SUCCESS) {
                    Log.d(TAG, "pay success or paying.");
                    U8SDK.getInstance().onResult(10, "pay success or paying.");
                } else {
                    Log.d(TAG, "pay failed. code:" + code);
                    U8SDK.getInstance().onResult(11, "pay failed. code:" + code);
                }
            }
        });
    }

    /**
     * Copies config keys into the statics that login and pay read later, so it must run before
     * either of them.
     */
    private static void parseSDKParams(SDKParams params) {

        appID = params.getString("Ying_AppID");
        Log.d(TAG, "appID11====" + appID);
        notify_url = params.getString("Ying_Notify_Url");
        Log.d(TAG, "notify_url====" + notify_url);

        String prefix = "u8channel_";
        // The lookup uses the current U8 activity, and TextUtils.isEmpty treats both null and
        // empty as no channel.
        logicChannel = SDKTools.getLogicChannel(U8SDK.getInstance().getContext(), prefix);
        Log.d(TAG, "UgetLogicChannel()=" + logicChannel);
        if (TextUtils.isEmpty(logicChannel)) {
            Log.d(TAG, "还没分包成功");
            logicChannel = "_default_";
        }

        appname = params.getString("TouTiao_AppName");
        aid = params.getInt("TouTiao_Appid");
    }

    /**
     * The lifecycle callback must be registered before initYing so PrisaNo receives the activity
     * events. setMsgStatus runs last, after PrisaNo.onCreate.
     */
    public void initSDK(SDKParams params) {

        // Parses params first so appID, notify_url and logicChannel are set before PrisaNo starts
        // or any callback fires.
        parseSDKParams(params);

        // Each override below passes one activity event to PrisaNo with its arguments unchanged.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {


            @Override
            public void onStop() {
                PrisaNo.getInstance().onStop();
            }

            @Override
            public void onResume() {
                PrisaNo.getInstance().onResume();
            }

            @Override
            public void onRestart() {
                PrisaNo.getInstance().onRestart();
            }

            @Override
            public void onPause() {
                PrisaNo.getInstance().onPause();
            }

            @Override
            public void onNewIntent(Intent intent) {
                PrisaNo.getInstance().onNewIntent(intent);
            }

            @Override
            public void onDestroy() {
                PrisaNo.getInstance().onDestroy();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                PrisaNo.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            // onStart is not forwarded to PrisaNo. It only logs.
            @Override
            public void onStart() {
                super.onStart();
                Log.d(TAG, "onStart");
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                // Lets the adapter handle the result first, then logs the count of results and
                // passes the same arrays to PrisaNo.
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                Log.d(TAG, "grantResults======" + grantResults.length);
                PrisaNo.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
        initYing();

        setMsgStatus();
    }

    /**
     * Starts PrisaNo with U8SDK's current activity, so U8SDK must already hold an activity when
     * initSDK runs.
     */
    private void initYing() {

        // Result 8 and onLogout are sent only when the callback's flag is true, and a false flag
        // is only logged.
        PrisaNo.getInstance().onCreate(getContext(), new LogoutListener() {
            @Override
            public void onlogout(Boolean islogout) {
                Log.d(TAG, "islogout===" + islogout);
                // Auto-unboxing throws if PrisaNo passes a null Boolean.
                if (islogout) {
                    Log.d(TAG, "渠道注销方法回调成功，通知游戏返回主游戏界面");
                    U8SDK.getInstance().onResult(8, "logout success");
                    U8SDK.getInstance().onLogout();
                }
            }
        });
        // Reported right after onCreate returns, without waiting for any PrisaNo confirmation.
        U8SDK.getInstance().onResult(1, "init success");
        Log.d(TAG, "activity初始化完成");
    }

    public void login() {
        // With no network, the failure is reported as result 0 and PrisaNo is never called.
        if (!SDKTools.isNetworkAvailable(U8SDK.getInstance().getContext())) {
            U8SDK.getInstance().onResult(0, "The network now is unavailable");
            Log.d(TAG, "当前无网络，请重新登录");
            Toast.makeText(U8SDK.getInstance().getContext(), "当前无网络，请重新登录", Toast.LENGTH_LONG).show();
        } else {
            yingLogin();
        }
    }

    private void yingLogin() {
        // On code 0 the data JSON must contain yingID, userID and token. These are repacked with
        // appID and delivered through onLoginResult.
        PrisaNo.getInstance().login(new LoginListener() {
            @Override
            public void onFinish(int code, String data) {
                // Any parse failure, including missing yingID, userID or token, or a failure payload
                // that is not JSON, reaches U8SDK as result 5.
                try {
                    Log.d(TAG, "Login Result: ret: " + code + " , data: " + data);
                    JSONObject object = new JSONObject(data);
                    if (code == 0) {
                        // Both ids are written to the shared statics before token is read, so a
                        // payload that lacks only token still leaves the new ids stored even
                        // though result 5 is sent.
                        yingID = object.getString("yingID");
                        userID = object.getString("userID");
                        String token = object.getString("token");
                        JSONObject json = new JSONObject();
                        json.put("token", token);
                        json.put("yingID", yingID);
                        json.put("userID", userID);
                        Log.d(TAG, "appID22====" + appID);
                        // This is the value parseSDKParams read, so initSDK must run first or the
                        // initial empty string is sent.
                        json.put("appID", appID);
                        // Result 4 goes out before onLoginResult delivers the JSON.
                        U8SDK.getInstance().onResult(4, "Login Success");
                        U8SDK.getInstance().onLoginResult(json.toString());
                    } else {
                        U8SDK.getInstance().onResult(5, "Login failed");
                        Log.d(TAG, "登录失败，错误码=" + code);
                    }
                } catch (Exception ex) {
                    U8SDK.getInstance().onResult(5, "Login failed");
                }

            }
        });
    }

    public void submitExtraData(UserExtraData extraData) {
        // Every field is read once up front, and the same values go to PrisaNo for each supported
        // type. Only the type number differs.
        String roleId = extraData.getRoleID();
        String level = extraData.getRoleLevel();
        String roleName = extraData.getRoleName();
        // String.valueOf turns the server id into text, so 1001 becomes "1001".
        String serverId = String.valueOf(extraData.getServerID());
        String serverName = extraData.getServerName();
        String vipLevel = extraData.getVipLevel();
        String registerTime = extraData.getRegisterTime();
        String yingBalance = extraData.getAmount();
        int type = extraData.getDataType();
        // Maps U8 data types to PrisaNo types: 2 (create role) stays 2, 3 (enter game) becomes 5,
        // and 4 (level up) becomes 3.
        switch (type) {
            case 2:
                Log.d(TAG, "创建角色");
                JSONObject activityInfo = new JSONObject();
                try {
                    activityInfo.put("roleCreatTime", extraData.getRoleCreateTime());
                    activityInfo.put("roleName", extraData.getRoleName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For a created role, GameReportHelper gets only the role name, and it is called
                // before PrisaNo.
                GameReportHelper.onEventCreateGameRole(extraData.getRoleName());
                PrisaNo.getInstance().submitExtraData(2, roleId, level, roleName, serverId, serverName, vipLevel, registerTime, yingBalance);
                break;

            case 3:
                Log.d(TAG, "进入游戏 vipLevel:" + vipLevel + "/registerTime:" + registerTime + "/amount:" + yingBalance);
                PrisaNo.getInstance().submitExtraData(5, roleId, level, roleName, serverId, serverName, vipLevel, registerTime, yingBalance);
                break;

            case 4:
                Log.d(TAG, "等级提升");
                // Integer.valueOf throws NumberFormatException on a non-numeric or null level, and
                // that happens before PrisaNo gets the event.
                GameReportHelper.onEventUpdateLevel(Integer.valueOf(extraData.getRoleLevel()));
                PrisaNo.getInstance().submitExtraData(3, roleId, level, roleName, serverId, serverName, vipLevel, registerTime, yingBalance);
                break;
            // Any other data type is only logged, and neither PrisaNo nor GameReportHelper is
            // called.
            default:
                Log.d(TAG, "received unkown dataType:" + extraData.getDataType());
        }
    }

    /**
     * Passes the caller's popup flag unchanged. The outcome reaches U8SDK later through the
     * listener registered in initYing.
     */
    public void logout(Boolean isNeedPop) {
        Log.d(TAG, "执行渠道SDK的注销方法");
        PrisaNo.getInstance().logout(isNeedPop);
    }

    private void setMsgStatus() {
        // Each message status from PrisaNo goes to U8SDK as result 44 with the raw message text.
        // The status code is only logged.
        PrisaNo.getInstance().setMsgStatusListener(new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult data) {
                String msgStatus = "MsgStatus :" + data.getCode() + "/msg:" + data.getmRawMessage();
                Log.d(TAG, "setMsgStatus " + msgStatus);
                U8SDK.getInstance().onResult(44, data.getmRawMessage().toString());
            }
        });
    }

    /**
     * Reads U8SDK's activity at call time instead of keeping one.
     */
    private Activity getContext() {
        return U8SDK.getInstance().getContext();
    }

}
