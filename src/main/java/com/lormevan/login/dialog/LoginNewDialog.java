/*
 * Full-screen translucent dialog whose layout is looked up by name. If the layout is absent, the
 * constructor returns early and the dialog has no content view.
 */
package com.lormevan.login.dialog;

import android.content.Context;
import android.view.View;

/**
 * 默认登录
 */
public class LoginNewDialog extends YingDialog {

    public LoginNewDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        int layoutId = context.getResources().getIdentifier("prisano_dialog_login_new", "layout", context.getPackageName());
        if (layoutId == 0) {
            return;
        }
        setContentView(View.inflate(context, layoutId, null));
    }
}
