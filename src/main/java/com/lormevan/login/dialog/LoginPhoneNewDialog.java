/*
 * Shows a login dialog with two modes: account plus password, and phone plus SMS code. The user
 * switches modes by tapping the two title texts, and updateTitleView, which must run after
 * onCreate has looked up the views, does the switch. Every click first copies the four input
 * fields into string fields. The login button then checks them against SdkParam patterns and the
 * agreement box before LoginRequest posts the form. Saved accounts are loaded from shared
 * preferences into muserList and shown in a PopupWindow list, where an entry can be picked or
 * deleted. A 60-second CountDownTimer locks the code button after an SMS request.
 */
package com.lormevan.login.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevan.base.constant.SdkParam;
import com.lormevan.base.log.YLog;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.utils.InfoUtil;
import com.lormevan.base.utils.NetWorkUtil;
import com.lormevan.base.utils.ResourceUtils;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.YingContact;
import com.lormevan.login.YingLogic;
import com.lormevan.login.bean.User;
import com.lormevan.login.utils.GSUploadUtils;
import com.lormevan.login.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneNewDialog extends YingDialog {
    public static String TAG = "Ying-LoginPhoneNewDialog";
    /**
     * Context given to the constructor; used for resources, toasts, inflating list rows and
     * building the delete confirmation dialog.
     */
    Context context;

    EditText accountEt;
    EditText pwdEt;
    EditText phoneEt;
    TextView codeBtn;
    RelativeLayout accountRl;
    RelativeLayout phoneRl;
    RelativeLayout pwdRl;
    RelativeLayout codeRl;
    LinearLayout pwdForgetLl;
    LinearLayout guestLl;
    TextView guestTv;
    ImageButton accountIbtn;
    ImageButton phoneIbtn;
    TextView accountTv;
    TextView codeTv;
    EditText codeEt;
    Button btn_login;
    TextView btn_getbackpwd;

    TextView termsofserviceTV;
    TextView privacypolicyTV;

    /**
     * Saved accounts for the current mode. updateAccountPwdInfo replaces this reference, the
     * adapter reads it on every call, and a row click reorders it in place.
     */
    List<User> muserList;

    private ListView listView;
    /**
     * Created lazily by whichever dropdown opens first, then reused by both the account and phone
     * dropdowns.
     */
    private PopupWindow pop;

    /**
     * Snapshots of the inputs, refreshed at the start of every click. LoginRequest, sendSMSRequest
     * and SavaLoginAcPwd read these fields rather than the views, and updateAccountPwdInfo also
     * overwrites userStr and pwdStr.
     */
    String userStr;
    String pwdStr;
    String phoneStr;
    String codeStr = "";
    /**
     * Only 0 and 2 change the layout in updateTitleView or start a request, so phone mode is the
     * value 2.
     */
    int loginType = 0;// 0是账号登陆，其他是手机登陆
    /**
     * Recomputed on each login or code-button click. isAccTrue holds the account check in mode 0
     * and the phone check in mode 2.
     */
    boolean isAccTrue = false;
    boolean isPswdTrue = false;
    boolean isCodeTrue = false;

    CheckBox checkBox;
    /**
     * Mirrors cbAgreement. Both login and guest login stop with a toast while this is false, and
     * it starts false each time the dialog is built.
     */
    boolean isAgreement = false;
    TextView agreetTv;
    CheckBox cbAgreement;

    /**
     * 定义一个倒计时的内部类
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, e.g. 59000 ms left gives 59000 / 1000 = 59 and the text
            // "59S".
            codeBtn.setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            // Also called directly from updateTitleView and from a failed SMS request. There the
            // cancel stops a running countdown, and the lines below re-enable the button at once.
            timer.cancel();
            if (codeBtn != null) {
                codeBtn.setEnabled(true);
                codeBtn.setText("验证码");
            }

        }
    };
    /**
     * Holds rows built from muserList for listView, the content of the dropdown popup.
     */
    private MyAdapter adapter;
    /**
     * True only in mode 2. It selects which input a picked account fills and which preference key
     * (see getAccontSPName) the list is read from and saved to.
     */
    private boolean isPhone = false;

    /**
     * 登录的构造方法
     *
     * @param context
     */
    public LoginPhoneNewDialog(Context context) {
        // A translucent, title-less theme, so the inflated layout supplies all visible chrome.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;

        // The layout is resolved by name at run time. getIdentifier returns 0 when no resource has
        // that name.
        int dialogid = context.getResources().getIdentifier(
                "prisano_dialog_login_phone", "layout", context.getPackageName());
        // With no such layout the constructor stops without setting a content view.
        if (dialogid == 0) {
            return;
        }
        View view = View.inflate(context, dialogid, null);
        setContentView(view);

    }

    /**
     * 更新标题状态
     */
    private void updateTitleView(int type) {
        // Stored before the branches, so a type other than 0 or 2 changes loginType without
        // changing the layout.
        loginType = type;
        if (type == 0) {
            isPhone = false;
            accountEt.setHint("请输入手机号/账号");
            // Must come after isPhone is set, because updateAccountPwdInfo uses it to pick both
            // the preference key and the field it fills.
            updateAccountPwdInfo();

            codeEt.setText("");
            // Switching modes stops any running countdown and restores the code button text.
            timer.onFinish();// 倒计时完毕关闭定时器
            accountTv.setTextColor(Color.parseColor("#DD2B2C"));
            codeTv.setTextColor(Color.parseColor("#1B1E24"));
            accountRl.setVisibility(View.VISIBLE);
            phoneRl.setVisibility(View.GONE);
            pwdRl.setVisibility(View.VISIBLE);
            codeRl.setVisibility(View.GONE);
            // pwdForgetLl is hidden and then shown again, so in account mode it ends visible while
            // the guest row stays hidden.
            pwdForgetLl.setVisibility(View.GONE);
            guestLl.setVisibility(View.GONE);
            pwdForgetLl.setVisibility(View.VISIBLE);
            setDrawable(0);
        } else if (type == 2) {
            isPhone = true;
            phoneEt.setHint("请输入手机号");
            updateAccountPwdInfo();

            codeEt.setText("");
            timer.onFinish(); // 倒计时完毕关闭定时器
            accountTv.setTextColor(Color.parseColor("#1B1E24"));
            codeTv.setTextColor(Color.parseColor("#DD2B2C"));
            accountRl.setVisibility(View.GONE);
            phoneRl.setVisibility(View.VISIBLE);
            pwdRl.setVisibility(View.GONE);
            codeRl.setVisibility(View.VISIBLE);
            pwdForgetLl.setVisibility(View.GONE);
            // Guest login is offered only in phone mode. The forgot-password row ends hidden here.
            guestLl.setVisibility(View.VISIBLE);
            pwdForgetLl.setVisibility(View.GONE);
            setDrawable(2);
        }
        // On old platforms the dropdown arrows are hidden in both modes, so the saved-account
        // popup cannot be opened there.
        if (checkVersion()) {
            phoneIbtn.setVisibility(View.INVISIBLE);
            accountIbtn.setVisibility(View.INVISIBLE);
        }
    }

    // Version较低时，不显示下拉箭头
    private boolean checkVersion() {
        // Returns true below API 23 (Android M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    /**
     * 设置底部横线
     *
     * @param type
     */
    private void setDrawable(int type) {
        // Underline drawable looked up by name through ResourceUtils.
        Drawable bottomLine = context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "prisano_ic_login_line"));
        // setCompoundDrawables draws with the drawable's own bounds, so without these bounds the
        // underline would have zero size.
        bottomLine.setBounds(0, 0, bottomLine.getMinimumWidth(), bottomLine.getMinimumHeight());
        if (type == 0) {
            accountTv.setCompoundDrawables(null, null, null, bottomLine);
            codeTv.setCompoundDrawables(null, null, null, null);
        } else if (type == 2) {
            accountTv.setCompoundDrawables(null, null, null, null);
            codeTv.setCompoundDrawables(null, null, null, bottomLine);
        }
    }

    /**
     * 布局
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each view is found by resource name through the findViewById(String) override below, so
        // the layout must define these exact ids.
        termsofserviceTV = (TextView) findViewById("ying_login_termsofservice");
        termsofserviceTV.setOnClickListener(clickListener);
        privacypolicyTV = (TextView) findViewById("ying_login_privacypolicy");
        privacypolicyTV.setOnClickListener(clickListener);

        agreetTv = (TextView) findViewById("ying_login_agreement_tv");
        agreetTv.setOnClickListener(clickListener);
        cbAgreement = (CheckBox) findViewById("ying_login_agreement_check_box");
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps isAgreement equal to the box state, including when agreetTv toggles the
                // box in code.
                isAgreement = b;
            }
        });

        btn_login = (Button) findViewById("prisano_dialog_ying_btn_login");
        btn_login.setOnClickListener(clickListener);
        btn_getbackpwd = (TextView) findViewById("prisano_dialog_ying_btn_getbackpwd");
        btn_getbackpwd.setOnClickListener(clickListener);

        accountIbtn = (ImageButton) findViewById("ying_ibtn_account");
        accountIbtn.setOnClickListener(clickListener);
        phoneIbtn = (ImageButton) findViewById("ying_ibtn_phone");
        phoneIbtn.setOnClickListener(clickListener);


        accountTv = (TextView) findViewById("ying_tv_title_account");
        accountTv.setOnClickListener(clickListener);
        codeTv = (TextView) findViewById("ying_tv_title_code");
        codeTv.setOnClickListener(clickListener);

        guestTv = (TextView) findViewById("ying_btn_guest");
        guestTv.setOnClickListener(clickListener);
        // listView is not part of the layout. It is built here only as the popup's content, with
        // an empty list until updateTitleView loads the saved accounts.
        muserList = new ArrayList<>();
        adapter = new MyAdapter();
        listView = new ListView(context);
        listView.setAdapter(adapter);

        accountRl = (RelativeLayout) findViewById("ying_rl_account");
        phoneRl = (RelativeLayout) findViewById("ying_rl_phone");
        pwdRl = (RelativeLayout) findViewById("ying_rl_pwd");
        codeRl = (RelativeLayout) findViewById("ying_rl_code");
        pwdForgetLl = (LinearLayout) findViewById("ying_LL_pwd_forget");
        guestLl = (LinearLayout) findViewById("ying_LL_guest");

        codeBtn = (TextView) findViewById("ying_btn_account_code");
        codeBtn.setOnClickListener(clickListener);
        codeEt = (EditText) findViewById("ying_et_code");
        // The code hint is set once here, and updateTitleView only clears the code text.
        codeEt.setHint("请输入验证码");

        accountEt = (EditText) findViewById("ying_et_account");
        phoneEt = (EditText) findViewById("ying_et_phone");
        pwdEt = (EditText) findViewById("ying_et_pwd");

        checkBox = (CheckBox) findViewById("ying_cb_pwd");
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box shows the password as plain text, and an unchecked one masks it.
                if (isChecked) {
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }
        });

        // Gap between each title and the underline that setDrawable places below it.
        accountTv.setCompoundDrawablePadding(4);
        codeTv.setCompoundDrawablePadding(4);

        ImageView renreno_bg = (ImageView) findViewById("prisano_ic_ying_bg");
        // The extra background image is shown only when YingLogic reports isRenrenoBase.
        if (YingLogic.getInstance().isRenrenoBase()) {
            renreno_bg.setVisibility(View.VISIBLE);
        } else {
            renreno_bg.setVisibility(View.GONE);
        }
    }

    public void showPhoneDropDown() {
        Log.d(TAG, "showPhoneDropDown: ");
        // With no saved accounts, nothing is shown.
        if (muserList.size() < 1) { // 没有保存的账户，不显示下拉列表
            return;
        }
        if (pop == null) {
            // Width comes from the phone field only when this call creates the popup. Otherwise
            // the popup keeps the width of the field that first opened it.
            pop = new PopupWindow(listView, phoneEt.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);
        }
        // 显示弹出框
        pop.showAsDropDown(phoneEt);
    }

    /**
     * 查询账号并弹出下拉框
     */
    public void showAccountDropDown() {
        Log.d(TAG, "showAccountDropDown: ");
        if (muserList.size() < 1) { // 没有保存的账户，不显示下拉列表
            return;
        }
        if (pop == null) {
            // Same lazy creation as the phone dropdown, sized to the account field only when
            // created here.
            pop = new PopupWindow(listView, accountEt.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);
        }
        // 显示弹出框
        pop.showAsDropDown(accountEt);
    }

    /**
     * Builds one row per saved account, with a label that fills the inputs and a delete button
     * that asks for confirmation.
     */
    class MyAdapter extends BaseAdapter {// ListView适配器

        LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return muserList.size();
        }

        @Override
        public Object getItem(int position) {
            return muserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Read before the row is reused, and captured by the click listeners below for this
            // position.
            final String loginAccount = muserList.get(position).getAccount();
            final String loginPwd = muserList.get(position).getPassword();
            ViewHolder holder;
            // A new row is inflated from the "popup" layout and its two child views are cached in
            // a ViewHolder. A recycled row reuses its holder.
            if (convertView == null) {
                holder = new ViewHolder();
                int id = context.getResources().getIdentifier("popup", "layout", context.getPackageName());
                convertView = mInflater.inflate(id, null);

                holder.view = (TextView) convertView.findViewById(getContext().getResources().getIdentifier
                        ("mQQ", "id", getContext().getPackageName()));
                holder.button = (ImageButton) convertView.findViewById(getContext().getResources().getIdentifier
                        ("mQQDelete", "id", getContext().getPackageName()));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.view.setText(loginAccount);

            // 点击将内容显示在EditView中
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YLog.d(TAG, "当前选中的账号:" + loginAccount);
                    // The picked account goes into the input of the current mode. The password
                    // field is always filled as well, even though it is hidden in phone mode.
                    if (isPhone) {
                        phoneEt.setText(loginAccount);
                    } else {
                        accountEt.setText(loginAccount);
                    }
                    pwdEt.setText(loginPwd);

                    // 将选中的账户移到列表首位
                    User tempUser = muserList.get(position);
                    // Shifts the earlier entries down one place and puts the picked one first. For
                    // example, [A, B, C] with position 2 becomes [C, A, B].
                    for (int i = position; i > 0; i--) {
                        muserList.set(i, muserList.get(i - 1));
                    }
                    muserList.set(0, tempUser);
                    YLog.d(TAG, "position:" + position);
                    // pop is non-null here because these rows are only displayed inside it.
                    pop.dismiss();
                }
            });

            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除popupWindow列表
                    // 从List中删除
                    new AlertDialog.Builder(context).setMessage("确认是否清除账号信息？")
                            .setNegativeButton("取消", null).setPositiveButton("确认", // 设置确定按钮
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // position is the row's index at the time the row was bound.
                                    String deletePopAccount = muserList.get(position).getAccount();
                                    String deleteEditAccount = (isPhone ? phoneEt : accountEt).getText().toString();
                                    Log.d(TAG, "position:" + position);
                                    Log.d(TAG, "deletePopAccount" + deletePopAccount);
                                    Log.d(TAG, "deleteEditAccount" + deleteEditAccount);
                                    // 当前的账号和删除的账号相等，清空输入框
                                    if (deletePopAccount.equals(deleteEditAccount)) {
                                        // The deleted account is the one in the active input, so
                                        // the input and the password are cleared with it.
                                        Log.d(TAG, "正在准备删除记录的账号");
                                        if (isPhone) {
                                            phoneEt.setText("");
                                        } else {
                                            accountEt.setText("");
                                        }
                                        pwdEt.setText("");
                                    }
                                    // The shortened list overwrites the saved list under the same
                                    // file and mode key, then the popup rows are refreshed.
                                    muserList.remove(position);
                                    SharedPreferenceUtil.save(context, "YingAccountSp",
                                            getAccontSPName(),
                                            muserList);
                                    adapter.notifyDataSetChanged();
                                    Log.d(TAG, "deleteEditAccount refresh");
                                }
                            }).show();

                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView view;
            ImageButton button;

            void setId(int id) {
                view.setId(id);
                button.setId(id);
            }
        }
    }

    private void SavaLoginAcPwd() { // 保存登陆信息
        // In phone mode the phone number is saved as the account, paired with whatever pwdStr
        // holds.
        String myuserStr = userStr;
        Log.d(TAG, "SavaLoginAcPwd: ");
        if (isPhone) {
            myuserStr = phoneStr;
        }
        Log.d(TAG, "SavaLoginAcPwd: " + myuserStr);

        // Closes the dropdown if it was ever created.
        if (pop != null) {
            pop.dismiss();
        }
        // Stored under the mode key, so updateAccountPwdInfo can read it back into the dropdown.
        YingLogic.getInstance().saveUserNameSP(getAccontSPName(), myuserStr, pwdStr);
    }

    /**
     * 登录服务器
     */
    private void LoginRequest() {
        // Form fields depend on loginType. Account mode sends type "2" and an MD5 hash of the
        // password. Phone mode sends type "1", phoneType "3" and the SMS code.
        HashMap<String, String> map = new HashMap<>();
        if (loginType == 0) { // 账号密码登录
            map.put("type", "2");
            map.put("userID", userStr);
            map.put("pwd", InfoUtil.md5(pwdStr, "MD5"));
        } else if (loginType == 2) { // 手机登录
            map.put("type", "1");
            map.put("phoneNumber", phoneStr);
            map.put("phoneType", "3");
            map.put("code", codeStr);
        }
        // The progress dialog is closed by onFail, or by onSuccess once the response has parsed.
        YingLogic.getInstance().getDialogManager().showLoadProgressDialog();
        YingContact.login(map, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String message, Object responseInfo) {
                Log.d(TAG, "onSuccess msg: " + message);
                Log.d(TAG, "onSuccess data: " + responseInfo);
                try {
                    // responseInfo is treated as a JSON string. A parse failure goes to the catch
                    // below before the progress dialog is closed.
                    JSONObject json = new JSONObject((String) responseInfo);

                    String user_status = json.optString("user_status");

                    // The user info is stored before anything else reads the response.
                    YingSP.savaUserInfo(json);

                    YLog.d(TAG, "phone login server back" + json.toString());
                    YLog.d(TAG, "message: " + message);

                    YingLogic.getInstance().logReport("ying_login_suc");
                    // The credentials from the last click are saved just after this, then the
                    // dialog path is chosen.
                    YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                    // 保存账户密码
                    SavaLoginAcPwd();

                    String userName = json.getString("userID");

                    // Only a response with isNew equal to "1" triggers the GS upload and the ad
                    // registration.
                    if (json.has("isNew")) {
                        if ("1".equals(json.getString("isNew"))) {
                            //请求GS数据
                            GSUploadUtils.uploadGsRequest(userName);

                            //注册向投放平台 AD
                            YingContact.adRegister(json.getString("id"), json.getString("accountType"));
                        }
                    }
                    // Status "10" closes this dialog and shows the logout-cancel dialog instead of
                    // reporting a login.
                    if ("10".equals(user_status)) {
                        dismiss();
                        YingLogic.getInstance().getDialogManager().showLogoutCancelDialog();
                    } else {
                        dismiss();
                        YingLogic.getInstance().loginNotify();
                        notifyMsg(json, message);
                    }
                } catch (JSONException e) {
                    // A JSONException is only printed. Whatever ran before it stays done, and the
                    // dialog is not dismissed here.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // On failure the dialog stays open with the inputs intact and the server message
                // shown as a toast.
                YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 监听器
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Log.d(TAG, "onClick: " + view.getId());
            // Copies every input on every click, so all later branches and requests see the values
            // from this click.
            userStr = accountEt.getText().toString();
            phoneStr = phoneEt.getText().toString();
            pwdStr = pwdEt.getText().toString();
            codeStr = codeEt.getText().toString();
            if (view == btn_login) {// 登陆
                YingLogic.getInstance().logReport("ying_btn_login");
                if (!NetWorkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, "当前暂无网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both pattern checks run in either mode, while only the one for the current mode
                // is used below.
                isPswdTrue = Pattern.matches(SdkParam.Regular_passwd, pwdStr);
                isCodeTrue = Pattern.matches(SdkParam.Regular_code, codeStr);
                if (loginType == 0) {
                    isAccTrue = Pattern.matches(SdkParam.Regular_userID, userStr);
                    if (isAccTrue && isPswdTrue) {
                        // The agreement is checked only after the formats pass, so a format error
                        // is reported before the missing agreement.
                        if (!isAgreement) {
                            Toast.makeText(context, "请阅读并勾选页面协议", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //登录
                        LoginRequest();
                    } else {
                        // Only the first problem is shown: empty user name, then empty password,
                        // then a bad account, then a bad password.
                        if (TextUtils.isEmpty(userStr)) {
                            Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(pwdStr)) {
                            Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                        } else if (!isAccTrue) {
                            Toast.makeText(context, "用户名为6-18位，数字字母组合", Toast.LENGTH_SHORT).show();
                        } else if (!isPswdTrue) {
                            Toast.makeText(context, "密码为6-18位，数字字母组合", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (loginType == 2) {
                    isAccTrue = Pattern.matches(SdkParam.Regular_phone, phoneStr);
                    if (isAccTrue && isCodeTrue) {
                        if (!isAgreement) {
                            Toast.makeText(context, "请阅读并勾选页面协议", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //登录
                        LoginRequest();
                    } else {
                        // There is no empty-code message. An empty or malformed code shows "check
                        // code" only when it fails Regular_code.
                        if (TextUtils.isEmpty(phoneStr)) {
                            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                        } else if (!isAccTrue) {
                            Toast.makeText(context, "手机号为11位数字", Toast.LENGTH_SHORT).show();
                        } else if (!isCodeTrue) {
                            Toast.makeText(context, "请检查验证码", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (view == accountIbtn) {
                showAccountDropDown();
            } else if (view == phoneIbtn) {
                showPhoneDropDown();
            } else if (view == btn_getbackpwd) {// 获取密码
                // This dialog closes before the fix-password dialog opens, so only one is on
                // screen.
                dismiss();
                YingLogic.getInstance().getDialogManager().showFixPasswdDialog();
                YingLogic.getInstance().logReport("ying_btn_pwd");
            } else if (view == accountTv) {
                // Tapping the active title does nothing, which avoids reloading the fields and
                // resetting the countdown.
                if (loginType == 0) {// 点击当前界面不处理
                    return;
                }
                updateTitleView(0);
            } else if (view == codeTv) {

                if (loginType == 2) {// 点击当前界面不处理
                    return;
                }
                updateTitleView(2);
            } else if (view == agreetTv) {
                // setChecked fires the checkbox listener with the value just set, so isAgreement
                // and the box stay equal.
                isAgreement = !isAgreement; // 点击反转
                Log.d(TAG, "onClick agreetTv : " + isAgreement);
                cbAgreement.setChecked(isAgreement);
            } else if (view == termsofserviceTV) {
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("title", "用户协议");
                // The URL is built as baseUrl + appId + "/" + channelId + "/termsofservice.html".
                infoMap.put("webUrl", YingSP.getBaseUrl() + YingSP.getAppId() + "/"
                        + YingSP.getChannelId() + "/" + "termsofservice.html");
                YingLogic.getInstance().showWeb(infoMap);
            } else if (view == privacypolicyTV) {
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("title", "隐私协议");
                // Same URL layout as the terms page, ending in privacypolicy.html.
                infoMap.put("webUrl", YingSP.getBaseUrl() + YingSP.getAppId() + "/"
                        + YingSP.getChannelId() + "/" + "privacypolicy.html");
                YingLogic.getInstance().showWeb(infoMap);

            } else if (view == guestTv) { // 游客
                // Guest login checks the agreement before the network, the reverse of the login
                // button's order.
                if (!isAgreement) {
                    Toast.makeText(context, "请阅读并勾选页面协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetWorkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, "当前暂无网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                YingLogic.getInstance().logReport("ying_btn_guest");
                GuestLogin.getInstance(context).login(false);
            } else if (view == codeBtn) { // 获取验证码
                // Only the phone field is validated. The countdown and the disabled state start
                // before the request, and onFail in sendSMSRequest undoes them.
                isAccTrue = Pattern.matches(SdkParam.Regular_phone, phoneStr);
                if (isAccTrue) {
                    timer.start();// 倒计时
                    codeBtn.setEnabled(false);
                    sendSMSRequest();
                    YingLogic.getInstance().logReport("ying_btn_login_code");
                } else {
                    Toast.makeText(context, "手机号不正确", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Public entry that sets the mode. It must be called after onCreate, since updateTitleView
     * uses the views found there.
     */
    public void refresh(int type) {
        updateTitleView(type);
    }

    /**
     * 更新账号列表
     */
    private void updateAccountPwdInfo() {

        YLog.d(TAG, "updateAccountPwdInfo:" + getAccontSPName());
        // A fresh empty list is used when nothing is stored under the current key.
        muserList = new ArrayList<>();
        // 取出过去的值
        Object object = SharedPreferenceUtil.get(context, "YingAccountSp", getAccontSPName());
        if (object != null) {
            Log.d(TAG, "updateAccountPwdInfo : " + object.toString());
            // The stored object is cast to a list of User without a check, and the adapter is told
            // to re-read muserList.
            muserList = (List<User>) object;
            adapter.notifyDataSetChanged();
            if (muserList.size() != 0) {
                YLog.d(TAG, "muserList.size():" + muserList.size());
                // The first entry, which a dropdown pick moves to the front in memory, pre-fills
                // the inputs.
                userStr = muserList.get(0).getAccount();
                pwdStr = muserList.get(0).getPassword();
            } else {
                userStr = "";
                pwdStr = "";
            }
        } else {
            userStr = "";
            pwdStr = "";
        }
        // The account goes into the input of the current mode, and the password field is always
        // set too.
        if (isPhone) {
            phoneEt.setText(userStr);
        } else {
            accountEt.setText(userStr);
        }
        pwdEt.setText(pwdStr);
    }


    /**
     * 重写返回键的监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog. False is returned in every case, so the key is reported as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
        }
        return false;
    }

    @Override
    public View findViewById(String Id) {
        // Converts a resource name to an id in the app package and then delegates to the normal
        // lookup.
        return super.findViewById(getContext().getResources().getIdentifier(
                Id, "id", getContext().getPackageName()));
    }

    private void sendSMSRequest() {
        HashMap<String, String> map = new HashMap<>();
        // The request is tagged with the login action, and the phone number comes from the last
        // click's snapshot.
        map.put("action", "login");
        map.put("phoneNumber", phoneStr);
        YingContact.sendSMS(map, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String message, Object responseInfo) {
                Log.d(TAG, "onSuccess: ");
                // On success the countdown keeps running until it ends on its own.
                Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
                YingLogic.getInstance().logReport("ying_login_code_suc");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.d(TAG, "onFail: " + errorMsg);
                // A failed send stops the countdown and re-enables the code button straight away
                // so the user can retry.
                timer.onFinish(); // 倒计时完毕关闭定时器
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                YingLogic.getInstance().logReport("ying_login_code_fail", errorMsg);
            }
        });
    }

    private String getAccontSPName() {
        // Phone mode and account mode keep separate saved lists and separate saved credentials.
        return isPhone ? "phonesp" : "yingsp";
    }

}
