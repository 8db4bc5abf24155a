/*
 * Holds the SDK's login state in one shared instance and drives the account flows around it. init
 * loads channel settings from bundled JSON files and requests feature flags from the server into
 * preferences. login and quickLogin store the calling activity and result handler, then either
 * resume a stored session or show a login path. Successful paths lead to loginNotify, which chains
 * real-name, phone binding and finally loginDone, where the login handler gets the result.
 * logoutDetail clears the stored session and tells the logout handler. The stored activity and
 * dialog manager come from the latest login call, so most UI methods need a login call first.
 */
package com.lormevan.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lormevan.base.DialogManager;
import com.lormevan.base.constant.SdkParam;
import com.lormevan.base.log.YLog;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.plugin.PluginResult;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.lormevan.base.utils.PhoneUtils;
import com.lormevan.base.utils.Utils;
import com.lormevan.base.utils.YingSP;
import com.lormevan.feedback.YingFeedBackListActivity;
import com.lormevan.login.bean.User;
import com.lormevan.login.dialog.BindPhoneDialog;
import com.lormevan.login.dialog.GuestLogin;
import com.lormevan.login.dialog.SetPasswdDialog;
import com.lormevan.login.utils.GSUploadUtils;
import com.lormevan.login.utils.HumeSDKConfig;
import com.lormevan.login.utils.MsgStatus;
import com.lormevan.login.utils.OnlineLimit;
import com.lormevan.login.utils.SharedPreferenceUtil;
import com.lormevan.login.utils.TimeUtil;
import com.lormevan.login.utils.UserFileUtil;
import com.lormevan.login.utils.UserSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class YingLogic {
    private static final String TAG = "Ying-Logic_" + SdkParam.SDK_VERSION;
    /**
     * Created lazily by getInstance, so every caller in the shown code shares the same session
     * state.
     */
    private static YingLogic instance;
    /**
     * Set true only in loginDone and back to false in logoutDetail.
     */
    boolean isLogin = false;
    /**
     * The activity from the latest login or quickLogin call. The login view, the logout
     * confirmation, the user center and the saved account list all use it, so it is null until one
     * of those calls runs.
     */
    private Activity activity;
    private DialogManager dialogManager;
    /**
     * Kept apart from dialogManager: only setUserCentDialogManager creates it, and login does not
     * replace it.
     */
    private DialogManager userCenterDialogManager;

    /**
     * Receives the login outcome from loginCallBack; replaced on each login or quickLogin call.
     */
    private PluginResultHandler loginHandler;
    private PluginResultHandler logoutHander;
    private PluginResultHandler accountLogoutHandler;
    private YingLogic() {
    }

    public static YingLogic getInstance() {
        if (instance == null) {
            instance = new YingLogic();
        }
        return instance;
    }

    /**
     * Order: channel data from gs.json, then the ad channel id, then the server flags request,
     * which completes later in its callback.
     */
    public void init(Context context) {
        initGsData(context);
        initHumeSDK(context);
        initConfig();
    }


    private void initConfig() {
        YingContact.checkIsEnableSimulator(new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                Log.d(TAG, "onSuccess: " + data.toString());
                try {
                    // Each flag is stored true only when the server field is exactly 1; a missing
                    // field reads as 0 through optInt and is stored false. If the reply is not
                    // valid JSON, none of the three flags is written and earlier saved values
                    // stay.
                    JSONObject jsonObject = new JSONObject((String) data);
                    YingSP.saveEnableEmulatorReg(1 == jsonObject.optInt("enableEmulatorReg"));
                    YingSP.saveEnableMobileQuickLogin(1 == jsonObject.optInt("enableMobileQuickLogin"));
                    YingSP.saveEnableGuestQuickLogin(1 == jsonObject.optInt("enableGuestQuickLogin"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.d(TAG, "onFail: " + msg);
            }
        });
    }


    private void initGsData(Context context) {
        String gsContent = UserFileUtil.getGsContent(context, "gs.json");
        if (TextUtils.isEmpty(gsContent)) {
            YLog.d(TAG, "没有这个gs文件");
        } else {
            // getString throws on a missing key, so values before the first missing key are
            // already saved and the rest are skipped; a missing or empty file leaves all of them
            // untouched.
            try {
                JSONObject gsjson = new JSONObject(gsContent);
                UserSP.saveAgentId(gsjson.getString("agentId"));
                UserSP.saveSecret(gsjson.getString("secret"));
                UserSP.savePlatform(gsjson.getString("platform"));
                UserSP.saveChannelId(gsjson.getString("channelId"));
                UserSP.saveAppId(gsjson.getString("appId"));
                UserSP.saveReportUrl(gsjson.getString("reportUrl"));
                YLog.d(TAG, "gs已赋值");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initHumeSDK(Context context) {

        // A non-empty channel from HumeSDKConfig wins; ad-bi.json is read only when it returns
        // empty or null.
        String biActId = HumeSDKConfig.getInstance().getChannel(context);
        if (!TextUtils.isEmpty(biActId)) {
            YingSP.saveBiActId(biActId);
        } else {
            initBiData(context);
        }
    }

    private void initBiData(Context context) {
        String biContent = UserFileUtil.getGsContent(context, "ad-bi.json");
        if (TextUtils.isEmpty(biContent)) {
            YLog.d(TAG, "没有这个ad-bi文件");
        } else {
            try {
                if (biContent != null) {
                    JSONObject biJson = new JSONObject(biContent);
                    // bi_act_id must be present; otherwise the JSONException is printed and no id
                    // is saved.
                    YingSP.saveBiActId(biJson.getString("bi_act_id"));
                    YLog.d(TAG, "bi_act已赋值" + biJson.getString("bi_act_id"));
                } else {
                    YLog.d(TAG, "没有这个ad-bi文件");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setUserCentDialogManager(Activity activity) {
        // Builds a fresh manager for the given activity on each call, replacing any earlier one.
        userCenterDialogManager = new DialogManager(activity);
    }

    public DialogManager getUserCentDialogManager() {
        return userCenterDialogManager;
    }

    public void showPwdSetting(Activity context, PluginResultHandler pluginResultHandler) {
        // Opens on the caller's activity, so unlike showChangePwdDialog it does not need a prior
        // login call.
        SetPasswdDialog setPasswdDialog = new SetPasswdDialog(context, pluginResultHandler);
        setPasswdDialog.show();
    }

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void login(Activity activity, PluginResultHandler pluginResultHandler) {

        logReport("ying_login_start");
        this.activity = activity;
        this.loginHandler = pluginResultHandler;
        // A new DialogManager is made per call, so dialogs opened through an earlier manager are
        // no longer reachable through getDialogManager.
        dialogManager = new DialogManager(activity);

        String logintype = YingSP.getLoginType();
        String userId = YingSP.getUserId();

        YLog.d(TAG, "logintype=" + YingSP.getLoginType());
        YLog.d(TAG, "userId=" + YingSP.getUserId());

        // Both a stored login type and a stored user id are needed to resume automatically;
        // logoutDetail empties both, so after logout this goes to the login view.
        if (!TextUtils.isEmpty(logintype) && !TextUtils.isEmpty(userId)) {
            dialogManager.loginAutomatic();
        }else {
            showLoginView();
        }
    }


    public void quickLogin(Activity activity, PluginResultHandler pluginResultHandler) {

        this.activity = activity;
        this.loginHandler = pluginResultHandler;
        dialogManager = new DialogManager(activity);

        String logintype = YingSP.getLoginType();
        String userId = YingSP.getUserId();

        YLog.d(TAG, "logintype=" + YingSP.getLoginType());
        YLog.d(TAG, "userId=" + YingSP.getUserId());

        if (!TextUtils.isEmpty(logintype) && !TextUtils.isEmpty(userId)) {
            dialogManager.loginAutomatic();
        } else {
            // Unlike login, no start event is logged, and with no stored session it hands over to
            // GuestLogin instead of showing the login view.
            GuestLogin.getInstance(activity).login(true);
        }
    }

    /**
     * Tries one-tap phone login: a result code of 0 carries a token in the raw message, which is
     * sent to the server with fixed type values. A non-zero code, a network failure or a reply
     * missing a needed field each fall back to the phone login dialog.
     */
    private void keyAuthLogin() {
        Log.d(TAG, "keyAuthLogin: ");

        YingContact.getAuthLogin(new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                int authCode = result.getCode();
                Log.d(TAG, "onHandlePluginResult: " + authCode);
                if (authCode == 0) {
                    String token = result.getmRawMessage().toString();

                    Map hashMap = new HashMap();

                    hashMap.put("type", "1");
                    hashMap.put("phoneType", "2");
                    hashMap.put("phoneToken", token);

                    YingLogic.getInstance().getDialogManager().showLoadProgressDialog();
                    YingContact.login(hashMap, new HttpsRequest.RequestCallback() {
                        @Override
                        public void onSuccess(String msg, Object data) {
                            Log.d(TAG, "onSuccess: " + msg);

                            try {
                                JSONObject json = new JSONObject((String) data);
                                String user_status = json.optString("user_status");
                                // Dismissed right after the reply parses; if a later getString
                                // throws, the catch dismisses again before falling back.
                                YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                                YLog.d(TAG, "pkeyAuthLogin server back: " + json.toString());
                                YLog.d(TAG, "message: " + msg);
                                String userID = json.getString("userID");
                                String phoneNum_text = json.getString("phoneNumber");
                                // Only a reply with isNew equal to "1" uploads GS data and
                                // registers the ad event; a missing isNew is handled like an
                                // existing account.
                                if (json.has("isNew")) {
                                    if ("1".equals(json.getString("isNew"))) {
                                        GSUploadUtils.uploadGsRequest(userID);
                                        YingContact.adRegister(json.getString("id"), json.getString("accountType"));
                                    }
                                }
                                YingSP.savaUserInfo(json);
                                // Moves the phone number to the front of the recent phone account
                                // list; see saveUserNameSP.
                                YingLogic.getInstance().saveUserNameSP("phonesp", phoneNum_text, null);
                                // A user status of "10" stops here at the logout-cancel dialog, so
                                // loginNotify is not called from this path.
                                if ("10".equals(user_status)) {
                                    YingLogic.getInstance().getDialogManager().showLogoutCancelDialog();
                                } else {
                                    YingLogic.getInstance().loginNotify();
                                }

                                logReport("ying_auth_suc");
                            } catch (JSONException e) {
                                YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                                showLoginPhoneNewDialog();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            logReport("ying_auth_fail",msg);
                            Log.e(TAG, "authLogin onFail: "+ msg );
                            YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                            showLoginPhoneNewDialog();

                        }

                    });
                } else {
                    showLoginPhoneNewDialog();

                }
            }
        });
    }

    public void showLoginView() {
        Log.d(TAG, "page in:" + System.currentTimeMillis());
        // Uses the activity stored by login, so it must come after login. One-tap login is tried
        // only when the flag saved by initConfig is on and a SIM card is present.
        if ( YingSP.getEnableMobileQuickLogin()&& PhoneUtils.isSimCard(activity)) {
            keyAuthLogin();
        } else {
            showLoginPhoneNewDialog();
        }


    }

    private void showLoginPhoneNewDialog() {
        logReport("ying_view_login");
        dialogManager.showLoginPhoneNewDialog(2);
    }

    public void loginNotify() {
        Log.d(TAG, "loginNotify: ");

        // The online limit starts before any dialog when the user is already real-name verified.
        if (YingSP.getIsRealName()) {
            startRequestOnline();
        }
        // When the real-name dialog is shown, the chain stops here; otherwise showBind continues
        // toward loginDone.
        if (isShowRealNameDialog()) {
            getDialogManager().showRealNameDialog();
            getInstance().logReport("ying_view_real_name");

        } else {
            showBind();
        }
    }


    public void showBind() {
        // The bind prompt is shown only to users without a bound phone who have not closed it
        // earlier the same day; otherwise login finishes.
        if (!YingSP.getIsBindPhone() && !bindPromptClosedToday()) {
            showBindPhone();
        } else {
            loginDone();
        }
    }


    private boolean bindPromptClosedToday() {
        // Compares now with the stored time in the device's default time zone, so a stored time
        // from yesterday evening gives false and the prompt appears again. The stored value must
        // parse as a long.
        return TimeUtil.isSameDay(System.currentTimeMillis(), Long.parseLong(YingSP.getCurrentTimeMills()), TimeZone.getDefault());
    }


    public void loginDone() {
        // Dialogs close before the chose dialog opens, and isLogin is true before the handler
        // runs, so a handler that checks isLogin sees true.
        dialogManager.DismissAll();
        dialogManager.showLoginChoseDialog();
        isLogin = true;
        MsgStatus.getInstance().start();

        loginCallBack();
        YingContact.showFloatWindow();
        logReport("ying_login_done");
    }


    private boolean isShowRealNameDialog() {
        // True only for an unverified user when ID card checks are required; a verified user gives
        // false whatever the other flag says.
        return !YingSP.getIsRealName() && YingSP.getIdCardAuth();
    }

    public void setLogoutHandler(PluginResultHandler pluginResultHandler) {
        this.logoutHander = pluginResultHandler;
    }

    public void logout(Boolean isNeedPop) {
        Log.d(TAG, "logout: " + isNeedPop);
        // Logging out with no stored user id only shows a toast, also before any login has set the
        // activity. The logout handler is not called.
        if (TextUtils.isEmpty(YingSP.getUserId())) {
            Toast.makeText(Utils.getApp(), "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
            YLog.d(TAG, "您还未登录，请先登录");
            return;

        }

        // Unboxing isNeedPop means a null value throws NullPointerException; false logs out at
        // once without asking.
        if (!isNeedPop) {
            logoutDetail();
            return;
        }

        // Built on the activity stored by login; cancel only closes the dialog, confirm runs the
        // same logoutDetail.
        new AlertDialog.Builder(activity).setTitle("确认注销框")
                .setMessage("您真的要注销吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logoutDetail();
                    }
                }).show();
    }

    public void accountLogout(PluginResultHandler pluginResultHandler) {
        YLog.d(TAG, "accountLogout PluginResultHandler");
        this.accountLogoutHandler = pluginResultHandler;
        // The handler is stored even when no dialog manager exists yet; then no dialog opens and
        // nothing reports back until accountLogoutCallBack runs.
        if (dialogManager != null) {
            dialogManager.showLogoutDialog();
        }
    }

    /**
     * The handler is set only by accountLogout; a deletion started elsewhere reports to no one.
     */
    public void accountLogoutCallBack() {
        YLog.d(TAG, "accountLogout CallBack");
        if (accountLogoutHandler != null) accountLogoutHandler.onHandlePluginResult(new PluginResult(0, "account logout success"));
    }

    private void loginCallBack() {
        // Reports code 0 with a JSON string of user id, ying id and token read from preferences;
        // if anything in the try throws, the handler gets code 1 with a fixed message.
        // loginHandler must have been set by login or quickLogin.
        try {
            JSONObject data = new JSONObject();
            data.put("userID", YingSP.getUserId());
            data.put("yingID", YingSP.getYingId());
            data.put("token", YingSP.getToken());
            loginHandler.onHandlePluginResult(new PluginResult(0, data.toString()));
        } catch (Exception e) {
            loginHandler.onHandlePluginResult(new PluginResult(1, "login fail"));
        }
    }

    private void logoutDetail() {
        YingContact.adLogout();
        YLog.d(TAG, "logout");
        // Clearing user id and login type makes the empty-id check in logout and the auto-login
        // check in login both treat the user as signed out.
        YingSP.saveUserID("");
        YingSP.saveToken("");
        YingSP.saveLoginType("");
        YingSP.savaSubmitId("");
        isLogin = false;
        getDialogManager().DismissAll();
        // Stops the online limit and message status started during login so they do not keep
        // running for a signed-out user.
        OnlineLimit.getInstance().cancel();
        MsgStatus.getInstance().cancel();
        YingContact.hideFloatView();
        // The logout handler is optional; without setLogoutHandler the logout still completes
        // without a report.
        if (logoutHander != null) {
            Log.d(TAG, "logoutDetail: logoutHander");
            logoutHander.onHandlePluginResult(new PluginResult(0, "logout"));
        }
    }

    public void showBindPhone() {
        logReport("ying_view_bind_phone");
        getDialogManager().showBindPhoneDialog();
    }

    public void startRequestOnline() {
        // Does nothing unless the online-limit flag is saved as on; runs on Utils.getAct rather
        // than the stored activity.
        if (!YingSP.getEnableOnlineLimit()) {
            Log.d(TAG, "startRequestOnline: return");
            return;
        }
        OnlineLimit.getInstance().start(Utils.getAct());
    }

    public void showWeb(Map map) {
        String title = (String) map.get("title");
        String webUrl = (String) map.get("webUrl");
        // Both entries must be non-empty strings; a non-string value makes the casts above throw
        // ClassCastException, and an empty one opens nothing.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(webUrl)) {
            Log.e(TAG, "showWeb: title or url is null");
            return;
        }

        Intent intent = new Intent();
        // The target activity is named by string, so a renamed class is not caught at compile
        // time.
        intent.setClassName(Utils.getAct(), "com.lormevan.login.activity.AgreementActivity");
        intent.putExtra("title", title);
        intent.putExtra("webUrl", webUrl);
        Utils.getAct().startActivity(intent);
    }

    public void showChangePwdDialog() {
        dialogManager.showSetPwdDialog();
    }

    public void showUserCenter() {
        Intent intent = new Intent();
        // Needs the activity stored by login; also starts MsgStatus, as loginDone does.
        intent.setClassName(activity, "com.lormevan.login.activity.UserCenterActivity");
        activity.startActivity(intent);
        MsgStatus.getInstance().start();
    }

    public void showBindPhoneForUsercenter(Activity activity, PluginResultHandler pluginResultHandler) {
        BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(activity, pluginResultHandler);
        bindPhoneDialog.show();
        // setUserCenter and refresh run after show, so they apply to a dialog that is already
        // visible.
        bindPhoneDialog.setUserCenter(true);
        bindPhoneDialog.refresh();
    }


    /**
     * The single-argument form also sends the event id as ext; both forms send the current stored
     * user id, which is empty after logout.
     */
    public void logReport(String eventId) {
        Map hashMap = new HashMap();
        hashMap.put("eventID", eventId);
        hashMap.put("userID", YingSP.getUserId());
        hashMap.put("ext", eventId);

        YingContact.log(hashMap);

    }

    public void logReport(String eventId, String ext) {
        Map hashMap = new HashMap();
        hashMap.put("eventID", eventId);
        hashMap.put("userID", YingSP.getUserId());
        hashMap.put("ext", ext);

        YingContact.log(hashMap);

    }



    public void saveUserNameSP(String spName, String userName, String pwd) {
        Log.d(TAG, "saveUserNameSP: ");
        List<User> accounts = new ArrayList<>();
        // A null result means nothing was ever saved under this name; otherwise the stored value
        // is taken as a list of User.
        Object object = SharedPreferenceUtil.get(activity, "YingAccountSp", spName);//取出用户列表
        YLog.d(TAG, "object SP里面存的所有账号:" + object);
        if (object == null) {
            YLog.d(TAG, "安装后从未存过手机账号密码");
        } else {
            YLog.d(TAG, "安装后存过手机账号密码");
            accounts = (List<User>) object;
        }

        if (object != null) {
            for (int i = accounts.size() - 1; i >= 0; i--) {
                // Only the same account is dropped; going from the end, a removal skips no entry.
                if (accounts.get(i).getAccount().equals(userName)) {
                    accounts.remove(i);
                    YLog.d(TAG, "安装后已经存在了手机号码列表，如果列表里面有这个号码，先删掉");
                }
            }
        }

        // Builds a most-recent-first list: append, shift every entry one place right, then write
        // the name at index 0. E.g. [A, B, C] with B: removal gives [A, C], append [A, C, B],
        // shift [A, A, C], set [B, A, C]. Entries are saved with a null password.
        accounts.add(new User(userName, null));
        for (int i = accounts.size() - 1; i > 0; --i) {
            accounts.set(i, accounts.get(i - 1));
        }

        accounts.set(0, new User(userName, null));
        // With five distinct names and a new one, the sixth entry, the oldest, is dropped.
        if (accounts.size() > 5) {
            accounts.remove(accounts.size() - 1);
        }
        SharedPreferenceUtil.save(activity, "YingAccountSp", spName, accounts);

    }

    public boolean isRenrenoBase() {
        // True only when the stored base URL contains the fixed host string.
        if (YingSP.getBaseUrl().contains("api.gamesdk.example")) {
            return true;
        }else{
        return false;

        }

    }


    /**
     * Set through setMsgStatusListener; setMsgRedHandler reports to it.
     */
    public PluginResultHandler msgStatusHandler;


    public void setMsgStatusListener(PluginResultHandler pluginResultHandler) {
        this.msgStatusHandler = pluginResultHandler;
    }

    public void setMsgRedHandler(boolean isHasUnRead) {
        Log.d(TAG, "setMsgRedHandler: "+isHasUnRead);
        // Forwards the unread flag as the raw message with code 0; with no listener set, the call
        // is dropped.
        if (msgStatusHandler != null) {
            msgStatusHandler.onHandlePluginResult(new PluginResult(0, isHasUnRead));
        }
    }

    public void showFeedBack(Context context, boolean isUserCenter){
        Intent intent = new Intent(context, YingFeedBackListActivity.class);
        // The extra tells the feedback list whether it was opened from the user center.
        intent.putExtra("isUserCenter",isUserCenter);
        context.startActivity(intent);
    }
}
