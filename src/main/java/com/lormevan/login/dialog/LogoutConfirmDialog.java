/*
 * Second step of the account write-off. Confirming sends the apply action with the saved token
 * through YingContact.accountLogout, then replaces this dialog with the submit-success dialog,
 * while cancel only closes. Progress and the next dialog go through LogoutDialog.manager, so they
 * appear in the user-center manager when opened from UserCenterActivity and in the login manager
 * otherwise.
 */
package com.lormevan.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
 * 注销确认: 确认后提交注销申请 (api/writeOff, action 申请), 成功后显示注销提交成功
 */
public class LogoutConfirmDialog extends YingDialog implements View.OnClickListener {
    private static final String TAG = "Ying-LogoutConfirm";
    private final Context context;
    private View confirmBtn;

    public LogoutConfirmDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        int layoutId = context.getResources().getIdentifier("ying_dialog_logout_confirm", "layout", context.getPackageName());
        if (layoutId == 0) {
            return;
        }
        setContentView(View.inflate(context, layoutId, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound on first show; the constructor must already have set the content view.
        confirmBtn = findViewById("prisano_btn_confirm");
        confirmBtn.setOnClickListener(this);
        findViewById("prisano_btn_cancel").setOnClickListener(this);
        findViewById("prisano_ic_ying_bg").setVisibility(YingLogic.getInstance().isRenrenoBase() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Cancel, or any other clicked view, closes the dialog without sending anything.
        if (v != confirmBtn) {
            dismiss();
            return;
        }
        // The offline check comes before the progress dialog, so an offline tap leaves this dialog
        // open and shows only a toast.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前暂无网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("action", SdkParam.WRITE_OFF_APPLY);
        map.put("token", YingSP.getToken());
        // The manager is resolved from the same context each time, so progress, its dismissal and
        // the success dialog all land in one DialogManager.
        LogoutDialog.manager(context).showLoadProgressDialog();
        YingContact.accountLogout(map, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                YLog.d(TAG, "onSuccess: " + msg);
                LogoutDialog.manager(context).dissmissLoadProgressDialog();
                // This dialog is dismissed before the success dialog is shown, so only one
                // write-off step is visible at a time.
                dismiss();
                LogoutDialog.manager(context).showLogoutSubmitSuccessDialog();
            }

            @Override
            public void onFail(int code, String msg) {
                YLog.d(TAG, "onFail: " + msg);
                LogoutDialog.manager(context).dissmissLoadProgressDialog();
                // On failure the dialog stays open for another try.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
