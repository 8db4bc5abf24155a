/*
 * Shows the user center: a label with the current account and entries for changing the password,
 * switching account, logging out, binding a phone and real-name verification. onCreate reads the
 * stored login type from YingSP to choose the label text. onClick routes each entry by view id to
 * the dialog manager or to YingLogic, in most cases dismissing itself first. The bind-phone and
 * real-name entries keep this dialog open with a toast when YingSP says that step is already done.
 */
package com.lormevan.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevan.base.utils.YingSP;
import com.lormevan.login.YingLogic;

public class UserCenterDialog extends YingDialog implements View.OnClickListener{
    Button btn_close;
    TextView btn_update_pwd, btn_account_switch, btn_account_logout
    ,btn_bind_phone,btn_real_name,user_account;

    public static String TAG = "Ying-UserCenterDialog";
    Context context;

    public UserCenterDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        int layoutID = context.getResources()
                .getIdentifier("ying_dialog_user_center",
                        "layout", context.getPackageName());
        if (layoutID == 0) {
            return;
        }
        View contentView = View.inflate(context, layoutID, null);
        setContentView(contentView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are found by resource name through YingDialog.findViewById(String); each name must
        // exist in the layout, since every one is dereferenced below.
        btn_close = (Button) findViewById("prisano_user_center_close");
        btn_update_pwd = (TextView) findViewById("prisano_btn_update_pwd");
        btn_account_switch = (TextView) findViewById("prisano_btn_account_switch");
        btn_account_logout = (TextView) findViewById("prisano_btn_account_logout");
        btn_bind_phone = (TextView) findViewById("prisano_btn_bind_phone");
        btn_real_name = (TextView) findViewById("prisano_btn_real_name");
        user_account = (TextView) findViewById("prisano_user_account");

        btn_close.setOnClickListener(this);
        btn_update_pwd.setOnClickListener(this);
        btn_account_switch.setOnClickListener(this);
        btn_account_logout.setOnClickListener(this);
        btn_bind_phone.setOnClickListener(this);
        btn_real_name.setOnClickListener(this);

        // -1 is the value when no login type is stored; it matches no case, so the label keeps its
        // layout text. A stored value that is not a number makes parseInt throw
        // NumberFormatException.
        int type = -1;
        if(!TextUtils.isEmpty(YingSP.getLoginType())){
            type = Integer.parseInt(YingSP.getLoginType());
        }
        // Type 1 shows the stored phone number, type 2 the stored user id, and type 3 a fixed
        // guest label.
        switch (type){
            case 1:
                /*phone登录*/
                String topshowaccount = YingSP.getPhoneNumber();
                user_account.setText("当前账号:"+topshowaccount);
                break;
            case 2:
                /*普通账号登录*/
                String acc = YingSP.getUserId();
                user_account.setText("当前账号:"+acc);
                break;
            case 3:
                /*设备登录*/
                YingSP.getUserId();
                user_account.setText("当前账号 : 游客");
                break;
        }
        ImageView renreno_bg = (ImageView) findViewById("prisano_ic_ying_bg");
        if (YingLogic.getInstance().isRenrenoBase()){
            renreno_bg.setVisibility(View.VISIBLE);
        }else{
            renreno_bg.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key dismisses the dialog. false is returned for every key, so the event is
        // reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch compares the clicked id with a view found in onCreate, so onCreate must have
        // run first.
        if (id == btn_close.getId()) {
            dismiss();
        } else if (id == btn_update_pwd.getId()) {
            dismiss();
            // Dismissing before showing the next dialog leaves only the password-change dialog
            // open.
            YingLogic.getInstance().getDialogManager().showFixPasswdDialog();
        } else if (id == btn_account_switch.getId()) {
            // Switching account only dismisses and calls logout(false); this branch opens no other
            // dialog.
            dismiss();
            YingLogic.getInstance().logout(false);
        } else if (id == btn_account_logout.getId()) {
            dismiss();
            YingLogic.getInstance().getDialogManager().showLogoutDialog();
        } else if (id == btn_bind_phone.getId()) {//绑定手机号
            // If a phone is already bound, a long toast is shown and this dialog stays open;
            // otherwise it closes and the bind-phone dialog opens.
            if (YingSP.getIsBindPhone()){
                Toast.makeText(context,"当前帐号已经绑定过手机号",Toast.LENGTH_LONG).show();
            }else {
                dismiss();
                YingLogic.getInstance().getDialogManager().showBindPhoneDialog();
            }

        } else if (id == btn_real_name.getId()){//实名认证
            // Same pattern as phone binding: the dialog stays open with a toast when real-name
            // status is already set.
            if (YingSP.getIsRealName()){
                Toast.makeText(context,"当前帐号已经实名认证",Toast.LENGTH_LONG).show();
            }else {
                dismiss();
                YingLogic.getInstance().getDialogManager().showRealNameDialog();
            }
        }
    }
}
