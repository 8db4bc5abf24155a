/*
 * First of the write-off dialogs: it shows the current account and explains the consequences.
 * Confirm asks the DialogManager chosen by manager to show the confirm step, and both buttons
 * close this dialog first.
 */
package com.lormevan.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevan.base.DialogManager;
import com.lormevan.base.log.YLog;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.YingLogic;
import com.lormevan.login.activity.UserCenterActivity;

/**
 * 注销弹框: 账号注销的第一步, 说明注销的后果; 下一步进入注销确认, 取消只关闭.
 * 注销的几步都留在打开它的 DialogManager 里: 用户中心的, 或登录的
 */
public class LogoutDialog extends YingDialog implements View.OnClickListener {
    private static final String TAG = "Ying-LogoutDialog";
    /**
     * Kept so manager can tell whether the dialog belongs to UserCenterActivity.
     */
    private final Context context;
    private View confirmBtn;
    private TextView accountTv;

    public LogoutDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        int layoutId = context.getResources().getIdentifier("ying_dialog_logout", "layout", context.getPackageName());
        if (layoutId == 0) {
            return;
        }
        setContentView(View.inflate(context, layoutId, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountTv = (TextView) findViewById("prisano_logout_account");
        // confirmBtn is kept so onClick can tell the two buttons apart.
        confirmBtn = findViewById("prisano_btn_confirm");
        confirmBtn.setOnClickListener(this);
        findViewById("prisano_btn_cancel").setOnClickListener(this);
        findViewById("prisano_ic_ying_bg").setVisibility(YingLogic.getInstance().isRenrenoBase() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 每次显示时取当前账号: 绑定了手机的显示手机号
        String account = TextUtils.isEmpty(YingSP.getPhoneNumber()) ? YingSP.getUserId() : YingSP.getPhoneNumber();
        accountTv.setText("当前账号：" + account);
    }

    @Override
    public void onClick(View v) {
        YLog.d(TAG, "onClick: " + (v == confirmBtn));
        // Dismissed before the next step opens, for both buttons, so the steps never stack.
        dismiss();
        if (v == confirmBtn) {
            manager(context).showLogoutConfirmDialog();
        }
    }

    /**
     * Chooses by the dialog's own context: UserCenterActivity gets the user-center manager, and
     * any other context gets the login manager. LogoutConfirmDialog calls this too, so both steps
     * stay in the same manager when they share a context.
     */
    static DialogManager manager(Context context) {
        return context instanceof UserCenterActivity ? YingLogic.getInstance().getUserCentDialogManager()
                : YingLogic.getInstance().getDialogManager();
    }
}
