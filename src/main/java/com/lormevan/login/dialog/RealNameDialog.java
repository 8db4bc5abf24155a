/*
 * Collects a real name and ID card number, submits them through YingContact.realName, and saves
 * the returned values with YingSP on success. Text watchers copy both fields into string fields,
 * and the submit handler checks those strings rather than the views. Close, back and a successful
 * submit all continue the login flow through loginNotify, which does nothing when the dialog was
 * opened from the user center. The text link instead logs out. refresh() reads views assigned in
 * onCreate, so it has to be called after the dialog has been created. It clears the inputs, hides
 * close when YingSP forces authentication, and sizes the layout from isUserCenter and the stored
 * orientation.
 */
package com.lormevan.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.utils.NetWorkUtil;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.YingContact;
import com.lormevan.login.YingLogic;
import com.lormevan.login.utils.DensityUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：实名认证弹窗
 */
public class RealNameDialog extends Dialog {
    public static String TAG = "RealNameDialog";
    Context context;
    EditText edit_realName;
    EditText edit_idCardNo;
    /**
     * Latest text of each field, updated by the watchers below. It stays null until the user types
     * or refresh() runs, and TextUtils.isEmpty treats null as empty.
     */
    String realName_text;
    String idCardNo_text;
    Button button_close;
    Button btn_realname;
    TextView textView;
    /**
     * Captured once in the constructor, so a later rotation is not seen by refresh(). If the
     * layout is missing it stays 0, which makes refresh() take the non-landscape branches.
     */
    private int orientation;
    /**
     * onCreate reads this only once per instance, to hide the logout link. refresh() and
     * loginNotify() read it on every call.
     */
    private boolean isUserCenter;   // 是否从个人中心打开

    public RealNameDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        int layoutId = context.getResources().getIdentifier("prisano_dialog_real_name", "layout", context.getPackageName());
        if (layoutId == 0) return;
        View contentView = View.inflate(context, layoutId, null);
        setContentView(contentView);
        orientation = context.getResources().getConfiguration().orientation;
    }

    public void setUserCenter(boolean userCenter) {
        isUserCenter = userCenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends one marker each time the dialog becomes visible. A successful submit sends a
        // different marker.
        YingContact.submitExtraData("8");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        button_close = (Button) findViewById("prisano_dialog_btn_close");
        button_close.setOnClickListener(clickListener);
        btn_realname = (Button) findViewById("prisano_dialog_btn_realname");
        btn_realname.setVisibility(View.VISIBLE);
        btn_realname.setOnClickListener(clickListener);
        textView = (TextView) findViewById("prisano_dialog_tv_realname");
        textView.setOnClickListener(clickListener);

        edit_realName = (EditText) findViewById("ying_et_bind_account");
        edit_realName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                realName_text = s.toString();
            }
        });
        edit_idCardNo = (EditText) findViewById("ying_et_bind_code");
        edit_idCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                idCardNo_text = s.toString();
                Log.d(TAG, "afterTextChanged");
            }
        });
        // onCreate runs once per dialog instance, so calling setUserCenter after the first show
        // does not change the link's visibility.
        if (isUserCenter){
            textView.setVisibility(View.INVISIBLE);
        }
        ImageView ic_ying_bg = (ImageView) findViewById("prisano_ic_ying_bg");
        // The background image is shown only when isRenrenoBase() returns true, and is removed
        // from the layout otherwise.
        if (YingLogic.getInstance().isRenrenoBase()) {
            ic_ying_bg.setVisibility(View.VISIBLE);
        }else {
            ic_ying_bg.setVisibility(View.GONE);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == btn_realname){
                // The network check comes before the log report, so a tap while offline is not
                // reported.
                if (!NetWorkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, "当前暂无网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                YingLogic.getInstance().logReport("ying_btn_real_name");
                // Only emptiness is checked here, name first. With both fields empty, only the
                // name toast appears.
                if (TextUtils.isEmpty(realName_text)) {
                    Toast.makeText(context, "身份证姓名格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(idCardNo_text)) {
                    Toast.makeText(context, "身份证号码格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                realName();
            } else if(v == button_close) {
                RealNameDialog.this.dismiss();
                loginNotify();
            }else if(v == textView){
                RealNameDialog.this.dismiss();
                YingLogic.getInstance().logout(false);
                YingLogic.getInstance().logReport("ying_real_name_login");
            }
        }
    };

    private void realName() {
        HashMap<String, String> param = new HashMap<>();
        param.put("realName", realName_text);
        param.put("idCardNo", idCardNo_text);
        // The progress dialog shown here is dismissed by both callbacks before anything else is
        // done with the result.
        YingLogic.getInstance().getDialogManager().showLoadProgressDialog();
        YingContact.realName(param, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object obj) {
                Log.d(TAG, "onSuccess");
                YingContact.submitExtraData("9");
                YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                try {
                    // obj is cast to String and parsed. Any missing key throws JSONException,
                    // which is caught below, leaving this dialog open with the progress dialog
                    // already dismissed.
                    JSONObject jsonObject = new JSONObject((String) obj);
                    String realName = jsonObject.getString("realName");
                    String idCardNo = jsonObject.getString("idCardNo");
                    int idCardAuth = jsonObject.getInt("idCardAuth");
                    int minorNeedLogout = jsonObject.getInt("minorNeedLogout");
                    // When the value is 1, the server's message is shown and the user is logged
                    // out. Nothing is saved to YingSP and this dialog is not dismissed here.
                    if (minorNeedLogout == 1) {
                        String minorLogoutMsg = jsonObject.getString("minorLogoutMsg");
                        Log.d(TAG, "onSuccess minorLogoutMsg : " + minorLogoutMsg);
                        Toast.makeText(context, minorLogoutMsg, Toast.LENGTH_SHORT).show();
                        YingLogic.getInstance().logout(false);
                    }else{
                        YingSP.saveName(realName);
                        YingSP.saveCard(idCardNo);
                        // Only idCardAuth 1 stores true. Any other value, such as 0 or 2, stores
                        // false.
                        YingSP.saveIsRealName(idCardAuth == 1 ? true : false);
                        Log.d(TAG, "idCardAuth===" + idCardAuth);
                        RealNameDialog.this.dismiss();
                        Toast.makeText(context, "实名认证成功", Toast.LENGTH_SHORT).show();
                        loginNotify();
                        YingLogic.getInstance().logReport("ying_real_name_suc");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the dialog stays open with the inputs intact, so the user can edit
                // them and submit again.
                YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                YingLogic.getInstance().logReport("ying_real_name_fail");
            }
        });
    }

    public void refresh() {
        // setText also fires the watchers, which set both strings to the empty text again.
        realName_text = "";
        idCardNo_text = "";
        edit_realName.setText(realName_text);
        edit_idCardNo.setText(idCardNo_text);
        Log.d(TAG, "refresh");
        Log.d(TAG, "YingSP.getIsForceidCardAuth()===" + YingSP.getIsForceidCardAuth());

        // The close button is only ever hidden here, never made visible again, so it stays hidden
        // once forced authentication has been seen.
        if (YingSP.getIsForceidCardAuth()) {
            button_close.setVisibility(View.GONE);
        }

        RelativeLayout prisano_dialog_realname_layout = (RelativeLayout) findViewById("prisano_dialog_realname_layout");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) prisano_dialog_realname_layout.getLayoutParams();
        // Opened in-game, the layout fills its parent along one axis: width in landscape, height
        // otherwise. Opened from the user center, that same dimension is fixed at 375dp, converted
        // to pixels by DensityUtil.dip2px.
        if (!isUserCenter){// 游戏内
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }else {
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
        }else {//SDK内
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = DensityUtil.dip2px(context, 375);
            }else {
                layoutParams.height = DensityUtil.dip2px(context, 375);
            }
        }
        prisano_dialog_realname_layout.setLayoutParams(layoutParams);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses and continues the login flow only when authentication is not forced.
        // Otherwise it shows a toast and leaves the dialog open. The method returns false for
        // every key.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Log.d(TAG, "实名认证执行手机返回虚拟键");
            if (!YingSP.getIsForceidCardAuth()) {// 没实名认证，还没超过15天
                Log.d(TAG, "没实名认证，还没超过15天");
                RealNameDialog.this.dismiss();
                loginNotify();
            } else {// 没实名认证，已经超过15天，不继续游戏
                Log.d(TAG, "没实名认证，已经超过15天，不允许进入游戏");
                Toast.makeText(context, "请尽快实名认证，否则无法进入游戏", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    public View findViewById(String id) {
        // Looks up the id by resource name in the app's package, so the views are found by string
        // names rather than generated R constants.
        return super.findViewById(getContext().getResources().getIdentifier(id, "id", getContext().getPackageName()));
    }

    private void loginNotify(){
        // Only the in-game flow continues, first with showBind and then with startRequestOnline.
        if (!isUserCenter){
            YingLogic.getInstance().showBind();
            YingLogic.getInstance().startRequestOnline();
        }
    }
}
