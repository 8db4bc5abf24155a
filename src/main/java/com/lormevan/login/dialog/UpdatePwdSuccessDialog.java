/*
 * Shows the confirmation screen after a password change, with the background image shown or hidden
 * according to isRenrenoBase. Its single button dismisses the dialog, logs out with false and
 * finishes the activities tracked by ActivityManager.
 */
package com.lormevan.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lormevan.base.ActivityManager;
import com.lormevan.login.YingLogic;

public class UpdatePwdSuccessDialog extends YingDialog implements View.OnClickListener{
    Context context;
    Button btn;

    public UpdatePwdSuccessDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        int layoutID = context.getResources()
                .getIdentifier("ying_dialog_update_pwd_success",
                        "layout", context.getPackageName());
        if (layoutID == 0){
            return;
        }
        View contentView = View.inflate(context, layoutID, null);
        setContentView(contentView);
    }

    private static final String TAG = "Ying-LogoutSubmit";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate: ");
        btn = (Button) findViewById("prisano_update_pwd_success");
        // The dialog itself is the click listener, and onClick acts only when the clicked id
        // equals this button's id.
        btn.setOnClickListener(this);
        ImageView renreno_bg = (ImageView) findViewById("prisano_ic_ying_bg");
        if (YingLogic.getInstance().isRenrenoBase()){
            renreno_bg.setVisibility(View.VISIBLE);
        }else{
            renreno_bg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
        int id = v.getId();
        if (id == btn.getId()) {
            dismiss();
            // Logout runs after dismiss and before the activities are finished.
            YingLogic.getInstance().logout(false);
            ActivityManager.getInstance().finishAllActivity();
        }
    }
}
