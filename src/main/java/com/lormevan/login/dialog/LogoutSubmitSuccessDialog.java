package com.lormevan.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lormevan.base.ActivityManager;
import com.lormevan.base.log.YLog;
import com.lormevan.login.YingLogic;

/**
 * 注销提交成功: 确定后退出登录, 通知游戏账号已注销, 关闭 SDK 的页面
 */
public class LogoutSubmitSuccessDialog extends YingDialog implements View.OnClickListener {
    private static final String TAG = "Ying-LogoutSubmit";

    public LogoutSubmitSuccessDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        int layoutId = context.getResources().getIdentifier("ying_dialog_logout_submit_success", "layout", context.getPackageName());
        if (layoutId == 0) {
            return;
        }
        setContentView(View.inflate(context, layoutId, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById("prisano_logout_submit_success").setOnClickListener(this);
        findViewById("prisano_ic_ying_bg").setVisibility(YingLogic.getInstance().isRenrenoBase() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        YLog.d(TAG, "onClick: ");
        dismiss();
        // 先退出登录 (此时 userid 还在), 再回调 accountLogout 的结果
        YingLogic.getInstance().logout(false);
        YingLogic.getInstance().accountLogoutCallBack();
        ActivityManager.getInstance().finishAllActivity();
    }
}
