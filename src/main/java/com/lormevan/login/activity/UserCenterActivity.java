/*
 * Shows a user-center screen for the logged-in account: it inflates a layout found by resource
 * name, fills the account and user-ID labels from YingSP, and requests a config from the server
 * that toggles a feedback unread marker and a promotional banner. Every tap goes through one
 * onClick, which closes the screen, logs out, starts password, phone-binding, real-name or
 * feedback flows on the YingLogic singleton, opens a browser for the banner link, or shows a terms
 * or privacy web page. initView hands this activity to YingLogic as the user-center dialog
 * manager, and onClick and onDestroy read that manager back from YingLogic.
 */
package com.lormevan.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lormevan.base.BaseActivity;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.plugin.PluginResult;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.google.gson.Gson;
import com.lormevan.base.utils.ApkUtils;
import com.lormevan.base.utils.Utils;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.YingContact;
import com.lormevan.login.YingLogic;
import com.lormevan.login.bean.UserCentConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "Ying-UserCenterActivity";
    private RelativeLayout prisanoUserCenterTop;
    private ImageView prisanoUserCenterHead;
    private TextView prisanoUserCenterAccount;
    private TextView prisanoUserCenterUserId;
    private LinearLayout prisanoBtnAccountSwitch;
    private LinearLayout prisanoUserCenterFirstLine;
    private LinearLayout prisanoLinerUpdatePwd;
    private TextView prisanoBtnUpdatePwd;
    private LinearLayout prisanoLinerRealName;
    private TextView prisanoBtnRealName;
    private LinearLayout prisanoLinerBindPhone;
    private TextView prisanoBtnBindPhone;
    private LinearLayout prisanoUserCenterSecondLine;
    private LinearLayout prisanoLinerFeedBack;
    private ImageView prisanoIcFeedBack;
    private ImageView prisanoImgFeedBack;
    private TextView prisanoBtnFeedBack;
    private LinearLayout prisanoLinerAccountLogout;
    private TextView prisanoBtnAccountLogout;
    private ImageView prisanoUserCenterAcingApp;
    private View prisanoUserCenterCloseView;
    private UserCentConfig userCentConfig;
    private String apk_url;
    private TextView tvTermsofservice;
    private TextView tvPrivacypolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when the layout name is not found; the method then returns with
        // no content view, so initView and initData never run and every view field stays null.
        int layoutId = getResources().getIdentifier("prisano_activity_user_center", "layout", getPackageName());
        if (layoutId == 0)
            return;
        View view = View.inflate(this, layoutId, null);
        setContentView(view);
        initView();
        initData();
    }

    private void initData() {
        // The config request is started before the labels are set; its callback writes to views
        // found in initView, so initView must run before initData.
        userCentConfig();
        // The phone number is shown when one is stored, otherwise the user id; for example an
        // empty phone and user id "u1" gives "账户：u1".
        if (TextUtils.isEmpty(YingSP.getPhoneNumber())) {
            prisanoUserCenterAccount.setText("账户：" + YingSP.getUserId());
        } else {
            prisanoUserCenterAccount.setText("账户：" + YingSP.getPhoneNumber());
        }
        prisanoUserCenterUserId.setText("用户ID：" + YingSP.getSubmitId());
    }


    /**
     * Looks views up by resource name at runtime instead of by generated id constants; every view
     * in initView is found this way.
     */
    public View findViewById(String id) {
        return super.findViewById(getResources().getIdentifier(id, "id", getPackageName()));
    }

    private void initView() {
        // Registered first so that the real-name, logout and dismiss calls made later through
        // getUserCentDialogManager reach the manager set here.
        YingLogic.getInstance().setUserCentDialogManager(this);
        prisanoUserCenterTop = (RelativeLayout) findViewById("prisano_user_center_top");
        prisanoUserCenterHead = (ImageView) findViewById("prisano_user_center_head");
        prisanoUserCenterAccount = (TextView) findViewById("prisano_user_center_account");
        prisanoUserCenterUserId = (TextView) findViewById("prisano_user_center_user_id");

        prisanoBtnAccountSwitch = (LinearLayout) findViewById("prisano_btn_account_switch");
        prisanoBtnAccountSwitch.setOnClickListener(this);

        prisanoUserCenterFirstLine = (LinearLayout) findViewById("prisano_user_center_first_line");
        prisanoLinerUpdatePwd = (LinearLayout) findViewById("prisano_liner_update_pwd");
        prisanoLinerUpdatePwd.setOnClickListener(this);
        prisanoBtnUpdatePwd = (TextView) findViewById("prisano_btn_update_pwd");

        prisanoLinerBindPhone = (LinearLayout) findViewById("prisano_liner_bind_phone");
        prisanoLinerBindPhone.setOnClickListener(this);
        prisanoBtnBindPhone = (TextView) findViewById("prisano_btn_bind_phone");

        prisanoLinerRealName = (LinearLayout) findViewById("prisano_liner_real_name");
        prisanoLinerRealName.setOnClickListener(this);
        prisanoBtnRealName = (TextView) findViewById("prisano_btn_real_name");

        prisanoUserCenterSecondLine = (LinearLayout) findViewById("prisano_user_center_second_line");
        prisanoLinerFeedBack = (LinearLayout) findViewById("prisano_liner_feed_back");
        prisanoLinerFeedBack.setOnClickListener(this);
        prisanoIcFeedBack = (ImageView) findViewById("prisano_ic_feed_back");
        prisanoImgFeedBack = (ImageView) findViewById("prisano_img_feed_back");
        prisanoBtnFeedBack = (TextView) findViewById("prisano_btn_feed_back");

        prisanoLinerAccountLogout = (LinearLayout) findViewById("prisano_liner_account_logout");
        prisanoLinerAccountLogout.setOnClickListener(this);
        // INVISIBLE keeps the row's space in the layout, and an invisible view receives no taps,
        // so its click listener stays inactive until the row is made visible.
        prisanoLinerAccountLogout.setVisibility(View.INVISIBLE);
        prisanoBtnAccountLogout = (TextView) findViewById("prisano_btn_account_logout");

        prisanoUserCenterAcingApp = (ImageView) findViewById("prisano_user_center_acing_app");
        prisanoUserCenterAcingApp.setOnClickListener(this);
        prisanoUserCenterCloseView = findViewById("prisano_user_center_close_view");
        prisanoUserCenterCloseView.setOnClickListener(this);
         //用户协议
        tvTermsofservice=(TextView) findViewById("prisano_uc_termsofservice");
        tvTermsofservice.setOnClickListener(this);
        //隐私政策
        tvPrivacypolicy=(TextView) findViewById("prisano_uc_privacypolicy");
        tvPrivacypolicy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Rows are matched by view id, so these ids must be distinct; the two text links further
        // down are matched by reference instead.
        if (v.getId() == prisanoBtnAccountSwitch.getId()) {
            finish();
            // The screen is finished before logout(false) is called on the singleton.
            YingLogic.getInstance().logout(false);
        } else if (v.getId() == prisanoUserCenterCloseView.getId()) {
            finish();
        } else if (v.getId() == prisanoLinerUpdatePwd.getId()) {
            // An account without a bound phone is treated as a guest, and the password screen is
            // not opened.
            if (!YingSP.getIsBindPhone()) {
                Toast.makeText(this, "当前为游客登录，暂不支持设置密码", Toast.LENGTH_LONG).show();
                return;
            }
            YingLogic.getInstance().showPwdSetting(this, new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult pluginResult) {
                    // Only result code 0 closes the user center; any other code leaves it open.
                    if (pluginResult.getCode() == 0) {
                        finish();
                    }
                }
            });
        } else if (v.getId() == prisanoLinerRealName.getId()) {
            if (YingSP.getIsRealName()) {
                Toast.makeText(this, "当前账户已实名", Toast.LENGTH_LONG).show();
                return;
            }
            // Real-name entry is blocked once YingSP reports the account as verified, so the
            // dialog opens only for unverified accounts.
            YingLogic.getInstance().getUserCentDialogManager().showRealNameDialog(true);
        } else if (v.getId() == prisanoLinerBindPhone.getId()) {
            if (YingSP.getIsBindPhone()) {
                Toast.makeText(this, "当前账户已绑定", Toast.LENGTH_LONG).show();
                return;
            }
            YingLogic.getInstance().showBindPhoneForUsercenter(this, new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult pluginResult) {
                    if (pluginResult.getCode() == 0) {
                        // After a successful binding only the account label is refreshed, reading
                        // the new number back from YingSP.
                        prisanoUserCenterAccount.setText("账户：" + YingSP.getPhoneNumber());
                    }
                }
            }); 
        } else if (v.getId() == prisanoLinerAccountLogout.getId()) {
            YingLogic.getInstance().getUserCentDialogManager().showLogoutDialog();
        } else if (v.getId() == prisanoLinerFeedBack.getId()) {
            // The feedback screen is opened first and the user center is then closed.
            YingLogic.getInstance().showFeedBack(this, true);
            finish();
        } else if (v.getId() == prisanoUserCenterAcingApp.getId()) {
            // apk_url is null until the config callback finds the banner switched on, so a tap
            // that arrives before the response, or when the banner is off, is only logged.
            if (apk_url != null) {
                ApkUtils.lauchBrower(this, apk_url);
            } else {
                Log.d(TAG, "下载链接没有配置");
            }
        }  else if(v==tvTermsofservice){
            Map<String,Object> params = new HashMap<>();
            params.put("title","用户协议");
            // The URL is plain concatenation: base B, app A and channel C give B +
            // "A/C/termsofservice.html", so the base URL must end with its own separator.
            params.put("webUrl",YingSP.getBaseUrl()+YingSP.getAppId()+"/"+YingSP.getChannelId()+"/termsofservice.html");
            YingLogic.getInstance().showWeb(params);
        }  else if(v==tvPrivacypolicy){
            Map<String,Object> params = new HashMap<>();
            params.put("title","隐私协议");
            // Built the same way as the terms link, ending in privacypolicy.html.
            params.put("webUrl",YingSP.getBaseUrl()+YingSP.getAppId()+"/"+YingSP.getChannelId()+"/privacypolicy.html");
            YingLogic.getInstance().showWeb(params);
        }
    }


    private void userCentConfig() {
        HashMap<String, String> p = new HashMap<>();
        // The request carries the app id and, as open_id, the stored user id.
        p.put("app_id", YingSP.getAppId());
        p.put("open_id", YingSP.getUserId());
        YingContact.userCenter(p, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String toastMsg, Object obj) {
                try {
                    // The success payload is expected as a JSON string whose "data" field holds
                    // the user-center config that Gson maps onto UserCentConfig.
                    JSONObject jo = new JSONObject((String) obj);
                    Log.d(TAG, "onSuccess: " + jo.toString());
                    Gson gson = new Gson();
                    userCentConfig = gson.fromJson(jo.getString("data"), UserCentConfig.class);
                    // The red marker beside the feedback row is shown only when the server reports
                    // unread feedback, and is removed from the layout otherwise.
                    if (userCentConfig.getFeedback().isHas_unread()) {
                        prisanoImgFeedBack.setVisibility(View.VISIBLE);
                    } else {
                        prisanoImgFeedBack.setVisibility(View.GONE);
                    }
                    // When the banner is enabled its image is loaded into the banner view and its
                    // download link is kept for the banner tap; otherwise the banner is removed
                    // from the layout.
                    if (userCentConfig.getSuper_star().isIs_open()) {
                        prisanoUserCenterAcingApp.setVisibility(View.VISIBLE);
                        Glide.with(Utils.getAct())
                                .load(userCentConfig.getSuper_star().getBanner_url())
                                .into(prisanoUserCenterAcingApp);
                        apk_url = userCentConfig.getSuper_star().getApk_url();
                    } else {
                        prisanoUserCenterAcingApp.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed request is only logged, which leaves the marker and banner at their
                // layout defaults and apk_url null.
                Log.d(TAG, "onFail: " + msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs held by the user-center manager are dismissed when this screen is destroyed,
        // after the superclass teardown.
        YingLogic.getInstance().getUserCentDialogManager().DismissAll();
    }
}
