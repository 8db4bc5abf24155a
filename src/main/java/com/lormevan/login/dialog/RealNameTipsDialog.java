/*
 * Prompts the user before real-name entry and routes them onward. The button layout is chosen once
 * in onCreate from YingSP.getIsForceidCardAuth(): a single button when authentication is forced,
 * confirm and cancel otherwise. Confirm or the single button opens the real-name dialog through
 * the dialog manager. Cancel finishes login and starts online requests, and the text link logs
 * out. Back dismisses only when authentication is not forced.
 */
package com.lormevan.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevan.base.utils.ResourceUtils;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.YingLogic;

/**
 * 功能：实名认证提示
 */
public class RealNameTipsDialog extends Dialog {
    public static String TAG = "RealNameToastDialog";
    Context context;
    TextView textView;
    TextView tipsTv;
    Button closeBtn;
    Button confirmBtn;
    Button cancelBtn;
    Button singleBtn;
    LinearLayout singleLl;
    LinearLayout confirmLl;

    public RealNameTipsDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        int layoutId = context.getResources().getIdentifier("prisano_dialog_real_name_tips", "layout", context.getPackageName());
        if (layoutId == 0) return;
        View contentView = View.inflate(context, layoutId, null);
        setContentView(contentView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "YingSP.getIsForceidCardAuth()===" + YingSP.getIsForceidCardAuth());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "aaa");
        closeBtn = (Button) findViewById("prisano_dialog_btn_close");
        closeBtn.setOnClickListener(clickListener);
        singleBtn = (Button) findViewById("prisano_btn_realname_single");
        singleBtn.setOnClickListener(clickListener);
        cancelBtn = (Button) findViewById("prisano_btn_cancel");
        cancelBtn.setOnClickListener(clickListener);
        confirmBtn = (Button) findViewById("prisano_btn_confirm");
        confirmBtn.setOnClickListener(clickListener);
        textView = (TextView) findViewById("prisano_dialog_tv_realname");
        textView.setOnClickListener(clickListener);
        singleLl = (LinearLayout) findViewById("ying_ll_single");
        confirmLl = (LinearLayout) findViewById("ying_ll_realname");
        tipsTv = (TextView) findViewById("prisano_game_auth_prompt");
        // This runs once per instance, so a flag change after the first show does not switch
        // layouts. Both branches set the same tip text.
        if (YingSP.getIsForceidCardAuth()) {
            singleLl.setVisibility(View.VISIBLE);
            confirmLl.setVisibility(View.GONE);
            tipsTv.setText(languageTips("prisano_real_name_tips"));
        } else {
            singleLl.setVisibility(View.GONE);
            confirmLl.setVisibility(View.VISIBLE);
            tipsTv.setText(languageTips("prisano_real_name_tips"));
        }

        ImageView ic_ying_bg = (ImageView) findViewById("prisano_ic_ying_bg");
        if (YingLogic.getInstance().isRenrenoBase()) {
            ic_ying_bg.setVisibility(View.VISIBLE);
        }else {
            ic_ying_bg.setVisibility(View.GONE);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons lead to the same action: dismissing this prompt and opening the
            // real-name entry dialog.
            if (v == confirmBtn || v == singleBtn) {
                RealNameTipsDialog.this.dismiss();
                YingLogic.getInstance().getDialogManager().showRealNameDialog();
            }else if (v == cancelBtn){
                RealNameTipsDialog.this.dismiss();
                YingLogic.getInstance().loginDone();
                YingLogic.getInstance().startRequestOnline();
            }else if(v == textView){
                RealNameTipsDialog.this.dismiss();
                YingLogic.getInstance().logout(false);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Log.d(TAG, "实名认证执行手机返回虚拟键");
            // Back while not forced dismisses and starts online requests, but unlike cancel it
            // does not call loginDone.
            if (!YingSP.getIsForceidCardAuth()) {// 没实名认证，还没超过15天
                Log.d(TAG, "没实名认证，还没超过15天");
                RealNameTipsDialog.this.dismiss();
                YingLogic.getInstance().startRequestOnline();
            } else {// 没实名认证，已经超过15天，不继续游戏
                Log.d(TAG, "没实名认证，已经超过15天，不允许进入游戏");
                Toast.makeText(context, "请尽快实名认证，否则无法进入游戏", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    public View findViewById(String id) {
        return super.findViewById(getContext().getResources().getIdentifier(id, "id", getContext().getPackageName()));
    }

    /**
     * Resolves the string resource by name through ResourceUtils, then reads it from the context's
     * resources. If the id is invalid, getString throws Resources.NotFoundException.
     */
    public String languageTips(String resName) {
        int resId = ResourceUtils.getStringId(context, resName);
        return context.getResources().getString(resId);
    }
}
