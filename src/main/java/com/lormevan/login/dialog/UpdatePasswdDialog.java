/*
 * Runs the change-password form: the user enters a phone number, asks for an SMS code, types a new
 * password and submits. Three TextWatchers copy each field into a cached string. Focus-loss
 * listeners check those strings against the SdkParam patterns and toast early warnings. The shared
 * click listener re-checks all three strings before it acts. Sending a code starts a 60-second
 * CountDownTimer that disables the send button and shows the seconds left; a failed send or
 * refresh() ends it early. A successful update closes all dialogs through the dialog manager,
 * opens the phone login dialog and stores the phone number.
 */
package com.lormevan.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lormevan.base.constant.SdkParam;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.base.utils.NetWorkUtil;
import com.lormevan.login.YingContact;
import com.lormevan.login.YingLogic;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 修改密码
 */

public class UpdatePasswdDialog extends Dialog {
    public static String TAG = "Ying-UpdatePasswdDialog";
    Button button_close, btn_fix, btn_clear;
    TextView btn_sendSms;
    CheckBox checkBox;
    EditText edit_phoneNum, edit_password, edit_code;
    Context context;
    int accountType = 0;
    /**
     * These three flags are set on focus loss only to give early toasts; onClick recomputes all of
     * them from the cached strings before it uses them.
     */
    boolean isAccTrue = false;  // 账号合规否
    boolean isCodeTrue = false; // 验证码
    boolean isPswdTrue = false; // 密码是否合规

    /**
     * Cached field texts, kept current by the TextWatchers in onCreate. They start as empty
     * strings so the Pattern.matches calls in onClick get non-null input even before the user
     * types.
     */
    String phoneNum_text = "", smscode_text = "", password_text = "", userID;

    public UpdatePasswdDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        // The layout is resolved by name at run time. getIdentifier returns 0 when the name is
        // absent, and then no content view is set.
        int layoutID = context.getResources().getIdentifier("prisano_dialog_update_pwd", "layout", context.getPackageName());
        if (layoutID == 0){
            return;
        }
        View contentView = View.inflate(context, layoutID, null);
        setContentView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view here is looked up by resource name through findViewById(String) below, so
        // each name must exist in the inflated layout.
        button_close = (Button)findViewById("prisano_dialog_btn_back");
        button_close.setVisibility(View.VISIBLE);
        button_close.setOnClickListener(clickListener);

        btn_fix = (Button) findViewById("prisano_dialog_btn_fix");
        btn_fix.setOnClickListener(clickListener);
        ImageView renreno_bg = (ImageView) findViewById("prisano_ic_ying_bg");
        // The background image is shown only when YingLogic reports isRenrenoBase, and is removed
        // from layout otherwise.
        if (YingLogic.getInstance().isRenrenoBase()){
            renreno_bg.setVisibility(View.VISIBLE);
        }else{
            renreno_bg.setVisibility(View.GONE);
        }
        edit_phoneNum = (EditText) findViewById("ying_et_account");

        edit_phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Storing the text after every edit keeps phoneNum_text in step with the field
                // without reading the EditText on click.
                phoneNum_text = editable.toString();
            }
        });

        edit_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Validation runs only when focus is lost (b is false) and the field is non-empty,
                // so leaving a blank field shows no toast.
                if (!b && null != phoneNum_text && phoneNum_text.length() > 0) {
                    isAccTrue = Pattern.matches(SdkParam.Regular_phone, phoneNum_text);
                    if (!isAccTrue) {
                        Toast.makeText(context, "手机号有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        edit_password = (EditText) findViewById("ying_et_pwd");
        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                password_text = editable.toString();
                // Logs that the password changed without logging its value.
                Log.d(TAG, "afterTextChanged");
            }
        });
        edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b && null != password_text && password_text.length() > 0) {
                    isPswdTrue = Pattern.matches(SdkParam.Regular_passwd, password_text);
                    if (!isPswdTrue) {
                        Toast.makeText(context, "密码不符合规范", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        checkBox = (CheckBox) findViewById("ying_cb_pwd");

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (b) {
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });


        edit_code = (EditText) findViewById("ying_et_code");
        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                smscode_text = editable.toString();
            }
        });
        edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b && null != smscode_text && smscode_text.length() > 0) {
                    isCodeTrue = Pattern.matches(SdkParam.Regular_code, smscode_text);
                    if (!isCodeTrue) {
                        Toast.makeText(context, "验证码有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btn_sendSms = (TextView) findViewById("ying_btn_account_code");
        btn_sendSms.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All three flags are recomputed from the cached texts on every click, whichever view
            // was tapped, so a value edited without a focus change is still checked.
            isAccTrue = Pattern.matches(SdkParam.Regular_phone, phoneNum_text);
            isCodeTrue = Pattern.matches(SdkParam.Regular_code, smscode_text);
            isPswdTrue = Pattern.matches(SdkParam.Regular_passwd, password_text);

            if (view == btn_fix) {
                // The network check comes first, so with no connection neither validation messages
                // nor a request happen.
                if (!NetWorkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context,
                            "当前暂无网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                isCodeTrue = Pattern.matches(SdkParam.Regular_code, smscode_text);
                if (isCodeTrue && isAccTrue && isPswdTrue) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("phoneNumber", phoneNum_text);
                    map.put("code", smscode_text);
                    // The new password goes out only as the digest from InfoUtil.md5 under "pwd";
                    // the phone number and code are sent as typed.
                    map.put("pwd", InfoUtil.md5(password_text, "MD5"));
                    // The progress dialog shown here is dismissed first in both callbacks.
                    YingLogic.getInstance().getDialogManager().showLoadProgressDialog();
                    YingContact.updatePwd(map, new HttpsRequest.RequestCallback() {
                        @Override
                        public void onSuccess(String msg, Object obj) {
                            YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                            // DismissAll runs before showLoginPhoneNewDialog, so the phone login
                            // dialog is the one left open. The phone number is then saved under
                            // the "phonesp" key.
                            YingLogic.getInstance().getDialogManager().DismissAll();
                            YingLogic.getInstance().getDialogManager().showLoginPhoneNewDialog(0);
                            Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
                            YingLogic.getInstance().saveUserNameSP("phonesp", phoneNum_text, null);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                            // Error code 113 gets its own toast text; any other code falls through
                            // to the generic failure toast.
                            if (code == 113) {
                                Toast.makeText(context, "账号已存在", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Checks run in a fixed order and stop at the first failure: empty phone,
                    // empty password, bad code, bad phone, bad password. For example, with both
                    // fields filled but a code that fails Regular_code, only the code message
                    // appears, even if the password is also invalid.
                    if (TextUtils.isEmpty(phoneNum_text)) {
                        Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(password_text)) {
                        Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!isCodeTrue) {
                        Toast.makeText(context, "请检查验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!isAccTrue) {
                        Toast.makeText(context, "手机号为11位数字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!isPswdTrue) {
                        Toast.makeText(context, "6-18位，数字+字母组合", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } else if (view == btn_sendSms) {
                if (!NetWorkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context,
                            "当前暂无网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                isAccTrue = Pattern.matches(SdkParam.Regular_phone, phoneNum_text);
                if (isAccTrue) {
                    // The timer starts and the button is disabled before the request goes out, so
                    // taps during the countdown cannot send again. The failure path in
                    // sendSMSRequest undoes both.
                    timer.start();
                    btn_sendSms.setEnabled(false);
                    sendSMSRequest();
                } else {
                    Toast.makeText(context, "手机号不正确", Toast.LENGTH_SHORT).show();
                }
            } else if (view == btn_clear) {
                // Clearing the cached string and the field together keeps them consistent even
                // before the watcher fires.
                phoneNum_text = "";
                edit_phoneNum.setText(phoneNum_text);
            } else if (view == button_close) {
                // Closing only dismisses; the cached texts and a running countdown are left as
                // they are.
                dismiss();
            }
        }
    };

    /**
     * Posts action "update" with the cached phone number. Success only toasts. Failure calls
     * timer.onFinish() to stop the countdown and restore the button, then shows the server's
     * message.
     */
    private void sendSMSRequest() {
        HashMap<String, String> map = new HashMap();
        map.put("action", "update");
        map.put("phoneNumber", phoneNum_text);
        YingContact.sendSMS(map, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object obj) {
                Log.d(TAG, "onSuccess: ");
                Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(int errcode, String msg) {
                Log.d(TAG, "onFail: " + msg);
                timer.onFinish();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Counts down 60000 ms in 1000 ms steps. onTick shows whole seconds by integer division; for
     * example, 42750 ms gives "42S".
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long miliSecond) {
            btn_sendSms.setText(miliSecond / 1000 + "S");
        }

        @Override
        public void onFinish() {
            // Cancelling first lets onFinish also act as a manual stop from refresh() and from a
            // failed SMS request. The null check covers calls made before onCreate has looked up
            // the button.
            timer.cancel();
            if (btn_sendSms != null) {
                btn_sendSms.setEnabled(true);
                btn_sendSms.setText("验证码");
            }
        }
    };

    /**
     * Clears the cached strings and the three fields, then stops the countdown. It needs onCreate
     * to have run because it writes to the EditTexts directly. Setting each text to empty also
     * fires the watchers, which store empty strings again.
     */
    public void refresh() {
        phoneNum_text = "";
        password_text = "";
        smscode_text = "";
        edit_phoneNum.setText("");
        edit_code.setText("");
        edit_password.setText("");
        timer.onFinish();
    }

    /**
     * The back key dismisses the dialog. false is returned for every key, so the event is reported
     * as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return false;
    }

    /**
     * Resolves idName to an id with getIdentifier in this app's package and delegates to
     * Dialog.findViewById. This class extends Dialog directly, so it carries its own copy of the
     * name-based lookup that YingDialog also has.
     */
    public View findViewById(String idName) {
        int id = getContext().getResources().getIdentifier(idName,
                "id", getContext().getPackageName());
        return super.findViewById(id);
    }
}
