/*
 * Shows a translucent full-screen dialog that lets a guest or non-phone account bind a phone
 * number through an SMS code. The constructor inflates the layout by name, and onCreate wires up
 * the views and listeners. refresh must run after show, so the views exist before it clears the
 * fields and loads the account type and user id from YingSP. Watchers copy the field text into
 * string fields, the shared click listener revalidates both strings on each click, and H5manager
 * sends the SMS and bind requests whose callbacks drive the countdown timer, the toasts and
 * dismissal.
 */
package com.lormevan.redpacket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevan.base.constant.SdkParam;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.utils.NetWorkUtil;
import com.lormevan.base.utils.YingSP;
import com.lormevan.redpacket.h5.H5manager;

import java.util.HashMap;
import java.util.regex.Pattern;

//补充绑定
public class BindDialog extends Dialog {

    public static String TAG = "Ying-BindDialog";
    Context context;

    EditText edit_phoneNum;
    EditText edit_code;
    TextView bind_prompt;
    Button btn_sendSms;
    Button button_close;
    Button btn_bind;

    String phoneNum_text;
    String smscode_text;
    String userID_text;

    /**
     * Stays 0 until refresh reads the stored login type. The value 1 blocks both sending a code
     * and binding; any other value, including -1 for no stored type, lets them go ahead.
     */
    int accountType = 0;
    /**
     * Both flags are overwritten on every click and by the focus-loss checks, so they hold the
     * result of the last validation.
     */
    boolean isAccTrue = false;
    boolean isCodeTrue = false;


    public BindDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        // The layout is looked up by name at runtime; getIdentifier returns 0 when no such layout
        // exists in the app package, and then no content view is set.
        int id = context.getResources().getIdentifier("ying_dialog_bind", "layout", context.getPackageName());
        if (id == 0) {
            return;
        }
        View view = View.inflate(context, id, null);
        this.setContentView(view);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        button_close = (Button) findViewById("prisano_dialog_btn_close");
        button_close.setVisibility(View.VISIBLE);
        button_close.setOnClickListener(clickListener);

        btn_bind = (Button) findViewById("prisano_dialog_btn_bind");
        btn_bind.setVisibility(View.VISIBLE);
        btn_bind.setOnClickListener(clickListener);

        //补充绑定提示
        bind_prompt = (TextView) findViewById("prisano_game_login_bind_prompt");
        // The stored login type is a string; an empty or missing value maps to -1, so only a
        // stored "2" picks the second prompt.
        int type;
        if (!TextUtils.isEmpty(YingSP.getLoginType())){
            type = Integer.parseInt(YingSP.getLoginType());
        }else {
            type = -1;
        }
        Log.d(TAG, "onCreate: type："+type);
        String bingPrompt = "您当前为游客登录，为保障您的数据安全，请您尽快绑定账户，以免因刷机等其他原因导致数据丢失";
        if (type == 2){
            bingPrompt = "您当前未绑定手机号，为保障您的数据安全，请您尽快绑定账户，已免因刷机等其他原因导致数据丢失";
        }
        bind_prompt.setText(bingPrompt);

        //手机号
        edit_phoneNum = (EditText) findViewById("ying_et_bind_account");
        // Only afterTextChanged is used, copying the field into phoneNum_text so the listeners can
        // read the current number without touching the view.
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
                // The check runs only on focus loss and only for non-empty text, so an empty field
                // gives no toast here and is caught later by the bind click.
                if (!hasFocus){
                    //失去焦点时验证手机号是否正确
                    if (phoneNum_text != null && phoneNum_text.length()>0){
                        isAccTrue = Pattern.matches(SdkParam.Regular_phone,phoneNum_text);
                        if (!isAccTrue){
                            Toast.makeText(context,"手机号为11位数字",Toast.LENGTH_SHORT).show();
                        }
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
                if (!hasFocus){
                    // Same focus-loss pattern as the phone field, checked against the code pattern
                    // from SdkParam.
                    if (smscode_text!=null && smscode_text.length()>0){
                        isCodeTrue = Pattern.matches(SdkParam.Regular_code,smscode_text);
                        if(!isCodeTrue)
                            Toast.makeText(context,"验证码有误",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //发送短信验证码
        btn_sendSms = (Button) findViewById("ying_btn_bind_code");
        btn_sendSms.setOnClickListener(clickListener);
    }

    /**
     * Resets the dialog for a new binding attempt; it touches the edit texts, so it must be called
     * after show has run onCreate, as BindTipsDialog does.
     */
    public void refresh(){
        phoneNum_text = "";
        smscode_text = "";
        edit_phoneNum.setText(phoneNum_text);
        edit_code.setText(smscode_text);
        // Calling onFinish directly cancels any running countdown and re-enables the send button
        // with its default label.
        timer.onFinish();
        if (!TextUtils.isEmpty(YingSP.getLoginType())){
            accountType = Integer.parseInt(YingSP.getLoginType());
        }else {
            accountType = -1;
        }
        // The user id is loaded only when the account is not a phone login, since that is the only
        // case where bindPhone is sent.
        if (accountType != 1){
            userID_text = YingSP.getUserId();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BindDialog.this.dismiss();
            return false;
        }
        return false;
    }


    /**
     * Resolves a view id from its resource name in the app package, so the dialog can find views
     * by name string.
     */
    public View findViewById(String resString) {
        return super.findViewById(getContext().getResources().getIdentifier(resString, "id", getContext().getPackageName()));
    }

    /**
     * Runs 60 seconds with a tick each second; the label shows whole seconds left, e.g. 59000 ms
     * left gives 59000/1000 = 59 and the text "59S".
     */
    CountDownTimer timer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_sendSms.setText(millisUntilFinished/1000+"S");
        }

        @Override
        public void onFinish() {
            // onFinish is also called by hand from refresh and from a failed send, so it cancels
            // the timer to stop later ticks from overwriting the restored label.
            timer.cancel();
            if (btn_sendSms!=null) {
                btn_sendSms.setEnabled(true);
                btn_sendSms.setText("验证码");
            }
        }
    };

    /**
     * One listener serves the bind, send-code and close buttons and tells them apart by comparing
     * the clicked view with each field.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both inputs are revalidated on each click, not just on focus loss, so text typed
            // without leaving the field is still checked.
            isCodeTrue = Pattern.matches(SdkParam.Regular_code,smscode_text);
            isAccTrue = Pattern.matches(SdkParam.Regular_phone,phoneNum_text);

            if(view == btn_bind){
                //是否有网络
                if (!NetWorkUtil.isNetworkAvailable(context)){
                    Toast.makeText(context,"当前暂无网络连接",Toast.LENGTH_SHORT).show();
                    return;
                }

                // accountType 1 is a phone login, which gets a toast instead of a request.
                if (accountType!=1){
                    if (isAccTrue && isCodeTrue){
                        HashMap<String,String> map = new HashMap<>();
                        map.put("phoneNumber",phoneNum_text);
                        map.put("code",smscode_text);
                        // userID_text comes from refresh and is sent only when the account is not
                        // a phone login.
                        map.put("userID",userID_text);
                        H5manager.getInstance().bindPhone(map, new HttpsRequest.RequestCallback() {
                            @Override
                            public void onSuccess(String msg, Object data) {
                                //保存手机号
                                YingSP.savaPhoneNumber(phoneNum_text);
                                YingSP.saveIsBindPhone(true);
                                Toast.makeText(context,"恭喜绑定成功，可以使用手机号登录哦",Toast.LENGTH_SHORT).show();
                                BindDialog.this.dismiss();
                                H5manager.getInstance().showH5Dialog();
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                Log.d(TAG, "onFail: "+msg);
                                Toast.makeText(context,"绑定失败",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        // Checks run in a fixed order and stop at the first failure: empty phone,
                        // empty code, code format, then phone format, so only one toast appears
                        // per click.
                        if (TextUtils.isEmpty(phoneNum_text)){
                            Toast.makeText(context,"请输入手机号",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(smscode_text)){
                            Toast.makeText(context,"请输入验证码",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!isCodeTrue){
                            Toast.makeText(context,"验证码格式错误",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!isAccTrue){
                            Toast.makeText(context,"手机号为11位数字",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }else {
                    //手机号登录
                    Toast.makeText(context,"已经过手机号验证,无需再绑定",Toast.LENGTH_SHORT).show();
                }

            }
            if (view == btn_sendSms){
                //是否有网络
                if (!NetWorkUtil.isNetworkAvailable(context)){
                    Toast.makeText(context,"当前暂无网络连接",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (accountType!=1){
                    if (isAccTrue){
                        // The countdown starts and the button is disabled before the request is
                        // sent, so a second tap cannot send again while the request is in flight;
                        // a failure resets both through onFinish.
                        timer.start();
                        btn_sendSms.setEnabled(false);
                        HashMap<String,String> map  = new HashMap<>();
                        map.put("action","bind");
                        map.put("phoneNumber",phoneNum_text);
                        H5manager.getInstance().sendSMS(map, new HttpsRequest.RequestCallback() {
                            @Override
                            public void onSuccess(String msg, Object data) {
                                Log.d(TAG, "onSuccess: ");
                                Toast.makeText(context,"验证码发送成功",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                Log.d(TAG, "onFail: "+msg);
                                // Resetting the timer re-enables the button so the user can retry
                                // right away.
                                timer.onFinish();

                                // Codes 116, 109 and 117 each get their own message; any other
                                // code falls back to a generic send-failed message.
                                if (code == 116){
                                    Toast.makeText(context,"频率控制，请求过多",Toast.LENGTH_SHORT).show();
                                }
                                else if (code == 109){
                                    Toast.makeText(context,"手机号已绑定，请更换手机号",Toast.LENGTH_SHORT).show();
                                }
                                else if (code == 117){
                                    Toast.makeText(context,"帐号非法，不符合规则",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(context,"验证码发送失败",Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }else {
                        // Sending needs a valid phone number; the code field is not checked on
                        // this path.
                        Toast.makeText(context,"手机号为11位数字",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    //手机号登录
                    Toast.makeText(context,"已经过手机号验证,无需再绑定",Toast.LENGTH_SHORT).show();
                }
            }
            if (view == button_close){
                BindDialog.this.dismiss();
            }
        }
    };
}
