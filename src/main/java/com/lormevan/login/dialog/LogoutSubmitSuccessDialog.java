package com.lormevan.login.dialog;

import android.content.Context;
import android.view.View;

/**
 * 注销提交成功
 */
public class LogoutSubmitSuccessDialog extends YingDialog {

    public LogoutSubmitSuccessDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        int layoutId = context.getResources().getIdentifier("ying_dialog_logout_submit_success", "layout", context.getPackageName());
        if (layoutId == 0) {
            return;
        }
        setContentView(View.inflate(context, layoutId, null));
    }
}
