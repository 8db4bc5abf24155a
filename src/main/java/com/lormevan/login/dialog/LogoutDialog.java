package com.lormevan.login.dialog;

import android.content.Context;
import android.view.View;

/**
 * 注销弹框: 账号注销的第一步
 */
public class LogoutDialog extends YingDialog {

    public LogoutDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        int layoutId = context.getResources().getIdentifier("ying_dialog_logout", "layout", context.getPackageName());
        if (layoutId == 0) {
            return;
        }
        setContentView(View.inflate(context, layoutId, null));
    }
}
