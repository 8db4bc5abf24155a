package com.lormevan.login.dialog;

import android.content.Context;
import android.view.View;

/**
 * 注销取消: 账号在注销冷静期内登录时显示
 */
public class LogoutCancelDialog extends YingDialog {

    public LogoutCancelDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        int layoutId = context.getResources().getIdentifier("ying_dialog_logout_cancel", "layout", context.getPackageName());
        if (layoutId == 0) {
            return;
        }
        setContentView(View.inflate(context, layoutId, null));
    }
}
