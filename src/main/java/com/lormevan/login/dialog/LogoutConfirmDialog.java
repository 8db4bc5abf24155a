package com.lormevan.login.dialog;

import android.content.Context;
import android.view.View;

/**
 * 注销确认
 */
public class LogoutConfirmDialog extends YingDialog {

    public LogoutConfirmDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        int layoutId = context.getResources().getIdentifier("ying_dialog_logout_confirm", "layout", context.getPackageName());
        if (layoutId == 0) {
            return;
        }
        setContentView(View.inflate(context, layoutId, null));
    }
}
