/*
 * Shows a translucent full-screen dialog that binds a phone number to the current user through an
 * SMS code. The constructor inflates the layout by resource name, onCreate looks views up by name
 * and wires the listeners, and refresh() clears input, resets the countdown, loads the user id and
 * sizes the panel; refresh must run after onCreate because it uses those views, and before a bind
 * because it is the only place userID_text is set. Text watchers keep phoneNum_text and
 * smscode_text in step with the fields, and clickListener checks them against SdkParam patterns
 * before sending the SMS or bind request through YingContact. The close button, the back key and a
 * successful bind all end in loginDone().
 */
package com.lormevan.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.lormevan.login.utils.DensityUtil;
import com.lormevan.login.utils.JsonListUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 手机绑定弹窗
 */
public class BindPhoneDialog extends Dialog {
    public static String TAG = "Ying-BindPhoneDialog";
    EditText edit_phoneNum;
    EditText edit_code;
    TextView btn_sendSms;
    TextView bind_prompt;
    Button btn_bind;
    Button button_close;
    /**
     * Captured once in the constructor and read by refresh(). If the layout lookup fails it stays
     * 0, which is not ORIENTATION_LANDSCAPE, so refresh() takes the portrait branch.
     */
    private int orientation;
    Context context;
    String phoneNum_text;      //手机号码
    String smscode_text;       //短信验证码
    String userID_text;        //用户的userID
    /**
     * Checked against 1 in both click branches; with value 1 neither request is sent and only the
     * already-verified toast appears.
     */
    int accountType = 0;               //账号类型
    /**
     * Set on focus loss and recomputed at the start of every click, so a click always sees the
     * current text.
     */
    boolean isAccTrue = false;           //手机验证通过或失败(刷新)
    boolean isCodeTrue = false;       //验证码验证通过或失败（刷新）
    PluginResultHandler pluginResultHandler;
    /**
     * Decides both whether loginDone() notifies YingLogic and which sizing branch refresh() uses.
     */
    private boolean isUserCenter;       //用户中心来的为true，默认为false

    public void setUserCenter(boolean userCenter) {
        isUserCenter = userCenter;
    }

    public BindPhoneDialog(Context context, PluginResultHandler pluginResultHandler) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.pluginResultHandler = pluginResultHandler;
        // getIdentifier returns 0 for an unknown name; the constructor then returns early, leaving
        // no content view and orientation unset.
        int id = context.getResources().getIdentifier("prisano_dialog_bind_phone", "layout", context.getPackageName());
        if (id == 0) {
            return;
        }
        View view = View.inflate(context, id, null);
        setContentView(view);
        orientation = context.getResources().getConfiguration().orientation;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Goes through the String overload below, which resolves the id name in the host package.
        button_close = (Button) findViewById("prisano_dialog_btn_close");
        button_close.setVisibility(View.VISIBLE);
        button_close.setOnClickListener(clickListener);

        btn_bind = (Button) findViewById("prisano_dialog_btn_bind");
        btn_bind.setVisibility(View.VISIBLE);
        btn_bind.setOnClickListener(clickListener);

        bind_prompt = (TextView) findViewById("prisano_game_login_bind_prompt");
        ImageView renreno_bg = (ImageView) findViewById("prisano_ic_ying_bg");
        // The background image is visible only when YingLogic reports isRenrenoBase().
        if (YingLogic.getInstance().isRenrenoBase()) {
            renreno_bg.setVisibility(View.VISIBLE);
        } else {
            renreno_bg.setVisibility(View.GONE);
        }
        // -1 stands for a missing login type and falls into the else branch. For example, a stored
        // type "2" picks the unbound-phone prompt, while empty or any other value picks the guest
        // prompt.
        int type = -1;
        if (!TextUtils.isEmpty(YingSP.getLoginType())) {
            type = Integer.parseInt(YingSP.getLoginType());
        }
        Log.d(TAG, "onCreate: type：" + type);
        String bingPrompt;
        if (type == 2) {
            bingPrompt = "您当前未绑定手机号，为保障您的数据安全，请您尽快绑定账户，以免因刷机等其他原因导致数据丢失！";
        } else {
            bingPrompt = "您当前为游客登录，为保障您的数据安全，请您尽快绑定账户，以免因刷机等其他原因导致数据丢失！";
        }
        bind_prompt.setText(bingPrompt);
        //账户
        edit_phoneNum = (EditText) findViewById("ying_et_bind_account");
        // Caches the text on every edit, so the focus and click handlers read a String instead of
        // querying the EditText.
        edit_phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneNum_text = s.toString();
            }
        });
        edit_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates only on focus loss with non-empty text; clearing the field leaves the
                // previous isAccTrue in place until the next click recomputes it.
                if (!hasFocus) {
                    if (phoneNum_text != null && phoneNum_text.length() > 0) {
                        isAccTrue = Pattern.matches(SdkParam.Regular_phone, phoneNum_text);
                        if (!isAccTrue)
                            Toast.makeText(context, "手机号为11位数字", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //验证码
        edit_code = (EditText) findViewById("ying_et_bind_code");
        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                smscode_text = s.toString();
            }
        });
        edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (smscode_text != null && smscode_text.length() > 0) {
                        isCodeTrue = Pattern.matches(SdkParam.Regular_code, smscode_text);
                        if (!isCodeTrue)
                            Toast.makeText(context, "验证码有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        btn_sendSms = (TextView) findViewById("ying_btn_bind_code");
        btn_sendSms.setOnClickListener(clickListener);

    }

    /**
     * A 60-second countdown ticking each second. onTick shows whole seconds left, e.g. 59400 ms
     * gives 59400 / 1000 = 59 and the label "59S".
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_sendSms.setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            // onFinish is also called directly by refresh() and by the SMS failure callback.
            // Cancelling here stops a countdown that is still running, so no later tick overwrites
            // the restored label.
            timer.cancel();
            if (btn_sendSms != null) {
                btn_sendSms.setEnabled(true);
                btn_sendSms.setText("验证码");
            }
        }
    };

    /**
     * Resets the dialog for a new display. It uses views created in onCreate, so calling it
     * earlier would hit null fields.
     */
    public void refresh() {
        phoneNum_text = "";
        smscode_text = "";
        edit_phoneNum.setText("");
        edit_code.setText("");
        // Calls onFinish directly, which cancels any running countdown and re-enables the send
        // button at once.
        timer.onFinish();

        // For login type 1 userID_text keeps its previous value (null on first use); for every
        // other type it takes the stored user id.
        if (Integer.valueOf(YingSP.getLoginType()) != 1) {
            userID_text = YingSP.getUserId();
        }
        RelativeLayout prisano_dialog_bind_phone_layout = (RelativeLayout) findViewById("prisano_dialog_bind_phone_layout");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) prisano_dialog_bind_phone_layout.getLayoutParams();
        // Outside the user center the panel stretches across the long axis (width in landscape,
        // height in portrait). From the user center that same dimension is fixed at 375 dp,
        // converted to pixels by DensityUtil.
        if (!isUserCenter) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // 竖屏
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                layoutParams.width = DensityUtil.dip2px(context, 375);
            } else {
                // 竖屏
                layoutParams.height = DensityUtil.dip2px(context, 375);
            }
        }
        prisano_dialog_bind_phone_layout.setLayoutParams(layoutParams);
    }

    //监听返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog through loginDone and records the close time. Returning false
        // reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            loginDone();
            saveTime();
        }
        return false;

    }

    //监听
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both patterns run on every click, including close, so the flags reflect the fields
            // even if focus never left them.
            isCodeTrue = Pattern.matches(SdkParam.Regular_code, smscode_text);
            isAccTrue = Pattern.matches(SdkParam.Regular_phone, phoneNum_text);

            // Binding needs network, accountType other than 1, and both the phone and the code
            // matching their patterns.
            if (v == btn_bind) {      //绑定手机
                if (!NetWorkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, "当前暂无网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                YingLogic.getInstance().logReport("ying_btn_bind");
                if (accountType != 1) {
                    if (isAccTrue && isCodeTrue) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("phoneNumber", phoneNum_text);
                        params.put("code", smscode_text);
                        // userID_text is filled only by refresh(); without that call this value is
                        // null or stale.
                        params.put("userID", userID_text);
                        // The progress dialog opened here is dismissed in both onSuccess and
                        // onFail.
                        YingLogic.getInstance().getDialogManager().showLoadProgressDialog();
                        YingContact.bindPhone(params, new HttpsRequest.RequestCallback() {
                            @Override
                            public void onSuccess(String msg, Object data) {
                                // Reports extra data, closes the progress dialog, persists the
                                // phone number and bound flag, and saves an account record with
                                // type 1. loginDone() then dismisses the dialog, and the handler,
                                // if any, receives PluginResult code 0.
                                YingContact.submitExtraData("10");
                                YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                                Log.d(TAG, "onSuccess: ");
                                YingSP.savaPhoneNumber(phoneNum_text);
                                YingSP.saveIsBindPhone(true);
                                JsonListUtil.saveUserID_Data(context, userID_text, "", 1, phoneNum_text);
                                Toast.makeText(context, "恭喜绑定成功，可以使用手机号登录哦", Toast.LENGTH_SHORT).show();
                                loginDone();
                                if (pluginResultHandler != null) {
                                    pluginResultHandler.onHandlePluginResult(new PluginResult(0, "bind done"));
                                }
                                YingLogic.getInstance().logReport("ying_bind_phone_suc");
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                                Log.d(TAG, "onFail: " + msg);
                                Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
                                YingLogic.getInstance().logReport("ying_bind_phone_fail", msg);
                            }
                        });
                    } else {
                        // Shows only the first failing check, in this order: empty phone, empty
                        // code, bad code, bad phone. For example, a valid code with a 10-digit
                        // phone reaches the last branch.
                        if (TextUtils.isEmpty(phoneNum_text))
                            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                        else if (TextUtils.isEmpty(smscode_text))
                            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                        else if (!isCodeTrue)
                            Toast.makeText(context, "验证码格式错误", Toast.LENGTH_SHORT).show();
                        else if (!isAccTrue)
                            Toast.makeText(context, "手机号为11位数字", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "已经过手机号验证,无需再绑定", Toast.LENGTH_SHORT).show();
                }

            } else if (v == btn_sendSms) {       //发送短信验证码

                if (!NetWorkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, "当前暂无网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                YingLogic.getInstance().logReport("ying_btn_bind_code");
                if (accountType != 1) {      //账号类型
                    if (isAccTrue) {
                        // Starting the countdown and disabling the button before the request
                        // blocks repeat sends for 60 seconds; onFail calls onFinish to re-enable
                        // the button early.
                        timer.start();
                        btn_sendSms.setEnabled(false);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "bind");
                        params.put("phoneNumber", phoneNum_text);
                        YingContact.sendSMS(params, new HttpsRequest.RequestCallback() {
                            @Override
                            public void onSuccess(String msg, Object data) {
                                Log.d(TAG, "onSuccess: ");
                                Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
                                YingLogic.getInstance().logReport("ying_bind_code_suc");
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                Log.d(TAG, "onFail: " + msg);
                                timer.onFinish();
                                // Codes 116, 109 and 117 each get their own toast; any other code
                                // gets the generic send-failure toast.
                                if (code == 116) {
                                    Toast.makeText(context, "频率控制，请求过多", Toast.LENGTH_SHORT).show();
                                } else if (code == 109) {
                                    Toast.makeText(context, "手机号已绑定，请更换手机号", Toast.LENGTH_SHORT).show();
                                } else if (code == 117) {
                                    Toast.makeText(context, "帐号非法，不符合规则", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
                                }
                                YingLogic.getInstance().logReport("ying_bind_code_fail", msg);
                            }
                        });
                    } else {
                        Toast.makeText(context, "手机号为11位数字", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "已经过手机号验证,无需再绑定", Toast.LENGTH_SHORT).show();
                }
            } else if (v == button_close) {    //关闭
                // Close records the time first and then dismisses; the back key runs the same two
                // steps in the opposite order.
                saveTime();
                loginDone();
            }
        }
    };

    /**
     * Resolves an id name such as "prisano_dialog_btn_bind" to its numeric id in the app's
     * package, then delegates to the standard lookup.
     */
    public View findViewById(String res) {
        return super.findViewById(getContext().getResources().getIdentifier(res, "id", getContext().getPackageName()));
    }

    /**
     * Only the login flow (not the user center) tells YingLogic that login finished; the dialog is
     * dismissed in both cases.
     */
    private void loginDone() {
        Log.d(TAG, "loginDone: " + isUserCenter);
        if (!isUserCenter) {
            YingLogic.getInstance().loginDone();
        }
        dismiss();
    }

    /**
     * Logs the close event and stores the current epoch milliseconds as a decimal string in
     * YingSP.
     */
    private void saveTime() {
        YingLogic.getInstance().logReport("ying_view_bind_close");
        YingSP.savaCurrentTimeMills(System.currentTimeMillis() + "");
    }

}
