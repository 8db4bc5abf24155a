/*
 * Shows a modal dialog that either sets a first password or changes an existing one, the mode
 * being chosen by YingSP.getIsPwd(). onCreate binds the views, wires a show/hide toggle for each
 * password field and hides the old-password row when no password exists yet. Tapping the set
 * button checks the network, validates the fields locally through checkOldPwd or checkPwd, then
 * calls YingContact.changePwd or YingContact.setPwd. The request callback reports the outcome to
 * the PluginResultHandler given to the constructor, with code 0 on success, and dismisses the
 * dialog only on success.
 */
package com.lormevan.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevan.base.constant.SdkParam;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.plugin.PluginResult;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.lormevan.base.utils.NetWorkUtil;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.YingContact;
import com.lormevan.login.YingLogic;

import java.util.regex.Pattern;

public class SetPasswdDialog extends YingDialog {
    public static String TAG = "Ying-SetPasswdDialog";
    /**
     * Kept for the network check and for every Toast shown by showTips and the click handler.
     */
    Context context;
    Button cancelBtn;
    Button setBtn;
    TextView textView;
    RelativeLayout oldPwdRl, pwdRl;
    EditText oldPwdEt, pwdEt, confirmPwdEt;
    CheckBox oldPwdCb, pwdCb, confirmPwdCb;

    /**
     * Receives one PluginResult per completed server request: code 0 with the server message on
     * success, or the failure code and message.
     */
    private PluginResultHandler pluginResultHandler;

    public SetPasswdDialog(final Context context, PluginResultHandler pluginResultHandler) {
        // The translucent, title-less theme lets the inflated layout define the whole visible
        // dialog.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.pluginResultHandler = pluginResultHandler;
        // The layout is found by name at runtime; getIdentifier returns 0 when no layout of that
        // name exists in the package.
        int layout = context.getResources().getIdentifier("prisano_dialog_pwd", "layout",
                context.getPackageName());
        // With no layout found, no content view is set and the constructor ends here.
        if (layout == 0) {
            return;
        }
        View view = View.inflate(context, layout, null);
        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up by resource name through YingDialog's findViewById(String), which is
        // why these calls take strings instead of R ids.
        cancelBtn = (Button) findViewById("prisano_dialog_btn_back");
        cancelBtn.setOnClickListener(clickListener);
        setBtn = (Button) findViewById("prisano_dialog_btn_set");
        setBtn.setOnClickListener(clickListener);
        textView = (TextView) findViewById("prisano_pwd_prompt");

        oldPwdRl = (RelativeLayout) findViewById("ying_rl_oldPwd");
        pwdRl = (RelativeLayout) findViewById("ying_rl_pwd");

        oldPwdEt = (EditText) findViewById("ying_et_oldPwd");
        pwdEt = (EditText) findViewById("ying_et_pwd");
        confirmPwdEt = (EditText) findViewById("ying_et_pwd_confirm");

        oldPwdCb = (CheckBox) findViewById("ying_cb_oldPwd");
        // Checked shows the old password as plain text, unchecked masks it again; each of the
        // three fields has its own independent toggle.
        oldPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    oldPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    oldPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        pwdCb = (CheckBox) findViewById("ying_cb_pwd");
        pwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        confirmPwdCb = (CheckBox) findViewById("ying_cb_pwd_confirm");
        confirmPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    confirmPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirmPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // With a stored password the old-password row is shown and the prompt warns the account
        // will be logged out after the change; otherwise the row is hidden and the prompt says no
        // password is set yet.
        if (YingSP.getIsPwd()) {
            oldPwdRl.setVisibility(View.VISIBLE);
            textView.setText("「 密码修改成功后，将会退出账户重新登录 」");
        } else {
            oldPwdRl.setVisibility(View.GONE);
            textView.setText("「 您还未设置密码，设置成功后，将会退出账户重新登录 」");
        }

        ImageView renreno_bg = (ImageView) findViewById("prisano_ic_ying_bg");
        // The background image is shown only when YingLogic reports isRenrenoBase().
        if (YingLogic.getInstance().isRenrenoBase()) {
            renreno_bg.setVisibility(View.VISIBLE);
        } else {
            renreno_bg.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key dismisses the dialog; returning false still reports the key event as not
        // handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return false;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == setBtn) {
                // The network check comes before validation, so with no connection the user sees
                // only the no-network toast even if the fields are empty.
                if (!NetWorkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, "当前暂无网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }

                String oldPwdStr = oldPwdEt.getText().toString();
                String pwdStr = pwdEt.getText().toString();
                String confirmPwdStr = confirmPwdEt.getText().toString();

                // The flag is read again at click time rather than taken from onCreate, so the
                // branch follows its current value.
                if (YingSP.getIsPwd()) {
                    if (checkOldPwd(oldPwdStr, pwdStr, confirmPwdStr)) {
                        YingContact.changePwd(oldPwdStr, pwdStr, new HttpsRequest.RequestCallback() {
                            @Override
                            public void onSuccess(String msg, Object data) {
                                Log.d(TAG, "onSuccess: " + msg);
                                // On success the dialog is dismissed first, then the success
                                // dialog is opened through the dialog manager, and only then is
                                // code 0 reported.
                                SetPasswdDialog.this.dismiss();
                                YingLogic.getInstance().getDialogManager().showUpdatePwdSuccessDialog();
                                pluginResultHandler.onHandlePluginResult(new PluginResult(0, msg));
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                // On failure the dialog stays open so the user can retry; the
                                // server message is shown as a toast and its code is forwarded
                                // unchanged.
                                Log.d(TAG, "onFail: " + msg);
                                showTips(msg);
                                pluginResultHandler.onHandlePluginResult(new PluginResult(code, msg));
                            }
                        });
                    }
                } else {
                    if (checkPwd(pwdStr, confirmPwdStr)) {
                        // Setting a first password sends only the new value and handles the result
                        // exactly as the change path does.
                        YingContact.setPwd(pwdStr, new HttpsRequest.RequestCallback() {
                            @Override
                            public void onSuccess(String msg, Object data) {
                                Log.d(TAG, "onSuccess: " + msg);
                                SetPasswdDialog.this.dismiss();
                                YingLogic.getInstance().getDialogManager().showUpdatePwdSuccessDialog();
                                pluginResultHandler.onHandlePluginResult(new PluginResult(0, msg));
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                Log.d(TAG, "onFail: " + msg);
                                showTips(msg);
                                pluginResultHandler.onHandlePluginResult(new PluginResult(code, msg));
                            }
                        });
                    }
                }
            } else if (view == cancelBtn) {
                SetPasswdDialog.this.dismiss();
            }
        }
    };

    /**
     * Checks run in a fixed order and the first failure shows a single toast and returns false:
     * old empty, new or repeat empty, repeat mismatch, new equal to old, then the format rule.
     */
    private boolean checkOldPwd(String strOld, String strNew, String strNewRepeat) {
        Log.d(TAG, "checkPwd strOld : ");
        if (TextUtils.isEmpty(strOld)) {
            showTips("请输入旧密码");
            return false;
        } else if (TextUtils.isEmpty(strNew) | TextUtils.isEmpty(strNewRepeat)) {
            showTips("请输入新密码");
            return false;
        } else if (!strNewRepeat.equals(strNew)) {
            showTips("两次输入的新密码不一致，请检查");
            return false;
        } else if (strNew.equals(strOld)) {
            showTips("新密码不能和旧密码相同");
            return false;
        } else if (!Pattern.matches(SdkParam.Regular_passwd, strNew)) {
            showTips("请输入正确的密码格式");
            return false;
        }
        return true;
    }

    /**
     * Same order as checkOldPwd without the two old-password checks: empty fields, mismatch, then
     * format.
     */
    private boolean checkPwd(String strNew, String strNewRepeat) {
        Log.d(TAG, "checkPwd strOld : ");
        if (TextUtils.isEmpty(strNew) | TextUtils.isEmpty(strNewRepeat)) {
            showTips("请输入新密码");
            return false;
        } else if (!strNewRepeat.equals(strNew)) {
            showTips("两次输入的新密码不一致，请检查");
            return false;
        } else if (!Pattern.matches(SdkParam.Regular_passwd, strNew)) {
            showTips("请输入正确的密码格式");
            return false;
        }
        return true;
    }

    /**
     * A long toast carries both local validation messages and server failure messages.
     */
    public void showTips(String string) {
        Toast.makeText(context, string, Toast.LENGTH_LONG).show();
    }
}
