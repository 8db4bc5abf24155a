/*
 * Shows the signed-in account in a short-lived banner at the top of the screen, and signs in again
 * with saved credentials. refresh reads the saved login type from YingSP, labels the account by
 * that type and hides the dialog 2.5 seconds later. The change button instead hides it at once and
 * logs out. loginAutomatic posts the saved type, user id and token, plus the phone number for type
 * 1, through YingContact.autoLogin. On success it stores the returned user and notifies the login;
 * on failure it shows a toast and the login view. Layout and view ids are looked up by name in the
 * host app's resources, and views are bound in onCreate, so refresh must run after the dialog has
 * been created.
 */
package com.lormevan.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevan.base.log.YLog;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.YingContact;
import com.lormevan.login.YingLogic;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录
 */

public class LoginChoseDialog extends YingDialog {

    public static String TAG = "ying-dismissLoginChoseDialog";
    /**
     * Set true only by the change button and reset by refresh; the delayed dismissal reads it, but
     * only to decide whether to log.
     */
    boolean isSwtich = false;
    TextView prisano_login_textview_accountname;
    Button btn_change;
    View view;
    Context context;

    public LoginChoseDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        // The layout is resolved by name at runtime; a result of 0 means the host app has no such
        // layout, and then no content view is set.
        int layoutId = context.getResources().getIdentifier("prisano_game_login_chose_dialog", "layout", context.getPackageName());
        if (layoutId == 0) {
            return;
        }
        view = View.inflate(context, layoutId, null);
        setContentView(view);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YLog.d("TAG", "onCreate");

        prisano_login_textview_accountname = (TextView) findViewById("prisano_login_textview_accountname");
        btn_change = (Button) findViewById("prisano_dialog_ying_btn_changetype");
        btn_change.setOnClickListener(clickListener);


    }

    public void refresh() {
        isSwtich = false;
        // Reports the saved submit id before the label is filled in.
        YingContact.adLogin(YingSP.getSubmitId());
        Log.d(TAG, "YingSP.getSubmitId()" + YingSP.getSubmitId());
        String type = YingSP.getLoginType();
        int loginType = -1;
        // An empty or missing type stays -1 and falls to the default branch, which leaves the
        // label untouched; for example, "2" shows "账号:" followed by the saved user id.
        if (!TextUtils.isEmpty(type)) {
            loginType = Integer.parseInt(type);
        }
        String topshowaccount;
        switch (loginType) {
            case 1:
                topshowaccount = YingSP.getPhoneNumber();
                prisano_login_textview_accountname.setText("手机:" + topshowaccount);
                break;
            case 2:
                topshowaccount = YingSP.getUserId();
                prisano_login_textview_accountname.setText("账号:" + topshowaccount);
                break;
            case 3:
                topshowaccount = YingSP.getUserId();
                prisano_login_textview_accountname.setText("游客 : " + topshowaccount);
                break;
            default:
                break;
        }
        // Hides the banner 2500 ms after each refresh, whether or not the change button was tapped
        // first.
        dismissDelayed(2500);
    }

    public void dismissDelayed(long ms) {
        // A Handler built with no arguments uses the calling thread's Looper, so this must be
        // called from a thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
                if (!isSwtich) {
                    Log.d(TAG, "aaaa");
                }

            }
        }, ms);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The flag is set before logout so that the pending delayed dismissal can tell the
            // banner was closed by a switch.
            if (v == btn_change) {
                LoginChoseDialog.this.dismiss();
                isSwtich = true;
                YingLogic.getInstance().logout(false);
            }

        }
    };

    public void loginAutomatic() {
        HashMap<String, String> maps = new HashMap<String, String>();
        // As in refresh, an empty or missing saved type counts as -1 and shows the login view.
        int type = TextUtils.isEmpty(YingSP.getLoginType()) ? -1 : Integer.valueOf(YingSP.getLoginType());
        String phoneStr = YingSP.getPhoneNumber();
        String userid = YingSP.getUserId();
        String token = YingSP.getToken();
        Log.d(TAG, "type:" + type);
        Log.d(TAG, "phoneStr===" + phoneStr);
        // Only types 1 to 3 are sent to the server; any other value goes straight to the login
        // view without a request.
        if (type < 1 || type > 3) {
            YingLogic.getInstance().showLoginView();
            return;
        }
        // The phone number is sent only for phone logins and only when it is non-empty.
        if (type == 1 && !phoneStr.equals("")) {
            maps.put("phoneNumber", phoneStr);
        }
        maps.put("type", "" + type);
        maps.put("userID", userid);
        maps.put("token", token);

        YingContact.autoLogin(maps, new HttpsRequest.RequestCallback() {

            @Override
            public void onSuccess(String msg, Object data) {

                try {
                    // data is parsed as a JSON string. A missing userID throws JSONException,
                    // which is only printed, so nothing is saved, the dialog stays open and no
                    // notification is sent.
                    JSONObject json = new JSONObject((String)data);
                    String user_status = json.optString("user_status");
                    String userID = json.getString("userID");
                    YingSP.saveUserID(userID);
                    YingSP.savaUserInfo(json);
                    dismiss();

                    // optString gives "" when user_status is absent, so only an explicit "10"
                    // opens the logout-cancel dialog; every other value notifies the login and
                    // passes the JSON and message on.
                    if ("10".equals(user_status)) {
                        YingLogic.getInstance().getDialogManager().showLogoutCancelDialog();
                    } else {
                        YingLogic.getInstance().loginNotify();

                        notifyMsg(json, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


            @Override
            public void onFail(int ret, String msg) {
                // Each listed code gets its own toast and any other code gets the generic message;
                // in every case the login view is shown afterwards.
                if (ret == 111) {

                    Toast.makeText(context, "登录失败，用户名或密码错误", Toast.LENGTH_SHORT).show();
                } else if (ret == 112) {
                    Toast.makeText(context, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
                } else if (ret == 114) {
                    Toast.makeText(context, "登录失败，手机号不存在", Toast.LENGTH_SHORT).show();
                } else if (ret == 116) {
                    Toast.makeText(context, "登录失败，稍后再登录", Toast.LENGTH_SHORT).show();
                } else if (ret == 117) {
                    Toast.makeText(context, "登录失败，帐号非法不符合规则", Toast.LENGTH_SHORT).show();
                } else if (ret == 118) {
                    Toast.makeText(context, "登录失败，签名错误", Toast.LENGTH_SHORT).show();
                } else if (ret == 120) {
                    Toast.makeText(context, "登录失败，帐号不存在", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "登录失败，请检查账号密码", Toast.LENGTH_SHORT).show();
                }
                YingLogic.getInstance().showLoginView();
            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does not call super and reports every key as unhandled.
        return false;
    }

    @Override
    public View findViewById(String idName) {
        // Resolves a view by its resource name in the host package instead of a compiled id.
        return super.findViewById(getContext().getResources().getIdentifier(idName, "id", getContext().getPackageName()));
    }

    /**
     * Shows the dialog as a transparent banner at the top of the screen, with a window animation
     * taken from the host app's "prisano_style" style.
     */
    public void onshow() {
        Window mWindow = getWindow();
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        mWindow.setGravity(Gravity.TOP);
        int styleId = context.getResources().getIdentifier("prisano_style", "style", context.getPackageName());
        mWindow.setWindowAnimations(styleId);
        show();
    }

}
