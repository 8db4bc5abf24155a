/*
 * Shown when the signed-in account is in its write-off waiting period. onStart fills in the
 * current account. The revoke button sends the revoke action through YingContact.accountLogout and
 * resumes login through loginNotify, while the other button dismisses and logs out. Progress shows
 * through the login DialogManager while the request runs, and on failure the dialog stays open
 * with a toast.
 */
package com.lormevan.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevan.base.constant.SdkParam;
import com.lormevan.base.log.YLog;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.utils.NetWorkUtil;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.YingContact;
import com.lormevan.login.YingLogic;

import java.util.HashMap;

/**
 * 注销取消: 账号在注销冷静期内登录时代替登录完成显示; 撤销注销 (api/writeOff, action 撤销) 后继续登录,
 * 放弃则退出登录. 返回键不关闭它, 否则登录的回调永远等不到
 */
public class LogoutCancelDialog extends YingDialog implements View.OnClickListener {
    private static final String TAG = "Ying-LogoutCancel";
    /**
     * Held for toasts, the network check and the request callbacks that run after the dialog is
     * built.
     */
    private final Context context;
    private View revokeBtn;
    private TextView accountTv;

    public LogoutCancelDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        int layoutId = context.getResources().getIdentifier("ying_dialog_logout_cancel", "layout", context.getPackageName());
        if (layoutId == 0) {
            return;
        }
        setContentView(View.inflate(context, layoutId, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound in onCreate, which runs on first show, after the constructor has set the
        // content view.
        accountTv = (TextView) findViewById("prisano_logout_account");
        revokeBtn = findViewById("prisano_btn_confirm");
        revokeBtn.setOnClickListener(this);
        findViewById("prisano_btn_cancel").setOnClickListener(this);
        // The background image shows only when isRenrenoBase is true.
        findViewById("prisano_ic_ying_bg").setVisibility(YingLogic.getInstance().isRenrenoBase() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An empty stored phone number falls back to the user id; for example phone "" and id "42"
        // shows "当前账号：42".
        String account = TextUtils.isEmpty(YingSP.getPhoneNumber()) ? YingSP.getUserId() : YingSP.getPhoneNumber();
        accountTv.setText("当前账号：" + account);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the revoke button counts as giving up: the dialog closes and
        // logout(false) runs.
        if (v != revokeBtn) {
            dismiss();
            YingLogic.getInstance().logout(false);
            return;
        }
        // Checked before the progress dialog opens, so going offline leaves no spinner behind and
        // keeps this dialog open for a retry.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前暂无网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("action", SdkParam.WRITE_OFF_REVOKE);
        // The saved token identifies the account whose write-off is revoked.
        map.put("token", YingSP.getToken());
        YingLogic.getInstance().getDialogManager().showLoadProgressDialog();
        YingContact.accountLogout(map, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                YLog.d(TAG, "onSuccess: " + msg);
                YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                dismiss();
                // The status is cleared before loginNotify runs, so anything that reads it during
                // that call sees the empty value.
                YingSP.saveUserStatus("");
                YingLogic.getInstance().loginNotify();
            }

            @Override
            public void onFail(int code, String msg) {
                YLog.d(TAG, "onFail: " + msg);
                YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                // The server message is shown as it is, and the dialog stays open, so the user can
                // retry or give up.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
