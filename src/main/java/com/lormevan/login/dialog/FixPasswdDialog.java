/*
 * Drives a password-change screen: the user enters a phone number, an SMS code and a new password,
 * and the screen submits them through YingContact. Text watchers copy each edit into the
 * phoneNum_text, smscode_text and password_text strings. The focus listeners, the shared click
 * listener, sendSMSRequest and refresh all read those strings instead of the views. Losing focus
 * gives early regex feedback from SdkParam, but a click re-runs every check, so submission never
 * depends on focus order. The CountDownTimer locks the code button for 60 seconds after a send,
 * and it is released early on send failure or by refresh.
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
 * @类 <code>{@link FixPasswdDialog}</code>修改密码界面
 * 
 */
public class FixPasswdDialog extends Dialog {
	public static String TAG = "Ying-FixPasswdDialog";
	Context context;
	TextView btn_sendSms;

	Button btn_fix, button_close, btn_clear;
	EditText edit_phoneNum, edit_code, edit_password;
	CheckBox checkBox;
	int accountType = 0;
	String userID, phoneNum_text = "", password_text = "", smscode_text = "";
	/**
	 * Validation flags are written by the focus listeners and overwritten at the start of every
	 * click; they are read only inside the click listener.
	 */
	boolean isAccTrue = false, isCodeTrue = false, isPswdTrue = false;


	/**
	 * Runs 60 seconds in 1-second ticks, and onTick shows whole seconds left, so 45,300 ms
	 * remaining shows "45S". sendSMSRequest and refresh also call onFinish directly to unlock the
	 * button early, so onFinish cancels the countdown itself; otherwise later ticks would
	 * overwrite the restored label.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			btn_sendSms.setText((millisUntilFinished / 1000) + "S");
		}

		@Override
		public void onFinish() {
			timer.cancel();
			if (btn_sendSms != null) {
				btn_sendSms.setEnabled(true);
				btn_sendSms.setText("验证码");
			}
		}
	};

	/**
	 * Inflates the layout named prisano_dialog_fixpwd, looked up by name in the context's package;
	 * when that name resolves to 0, no content view is set.
	 */
	public FixPasswdDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		int layoutId = context.getResources().getIdentifier("prisano_dialog_fixpwd", "layout", context.getPackageName());
		if (layoutId == 0) {
			return;
		}
		View mView = View.inflate(context, layoutId, null);
		setContentView(mView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate must finish before refresh or any click, since both use the view fields
		// assigned here; every lookup goes through the name-based findViewById at the end of the
		// class.
		button_close = (Button) findViewById("prisano_dialog_btn_back");
		button_close.setVisibility(View.VISIBLE);
		button_close.setOnClickListener(clickListener);
		btn_fix = (Button) findViewById("prisano_dialog_btn_fix");
		btn_fix.setOnClickListener(clickListener);

		ImageView renreno_bg = (ImageView) findViewById("prisano_ic_ying_bg");
		if (YingLogic.getInstance().isRenrenoBase()) {
			renreno_bg.setVisibility(View.VISIBLE);
		}else {
			renreno_bg.setVisibility(View.GONE);
		}

		// 账号 手机号 获取验证码按钮
		edit_phoneNum = (EditText) findViewById("ying_et_account");
		edit_phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int arg1,
									  int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				phoneNum_text = editable.toString();
			}
		});

		edit_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks only when focus leaves a non-empty field, so moving past an empty box
				// raises no toast and leaves isAccTrue unchanged.
				if (!hasFocus && phoneNum_text != null && phoneNum_text.length() > 0) {
					isAccTrue = Pattern.matches(SdkParam.Regular_phone, phoneNum_text);
					if (!isAccTrue) {
						Toast.makeText(context, "手机号有误", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// 密码
		edit_password = (EditText) findViewById("ying_et_pwd");
		edit_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int arg1,
									  int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				password_text = editable.toString();
				Log.d(TAG, "afterTextChanged");
			}
		});

		edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && password_text != null && password_text.length() > 0) {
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
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Checked shows the password as plain text; unchecked masks it again.
				if (isChecked) {
					edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

		// 账号 验证码 获取验证码按钮
		edit_code = (EditText) findViewById("ying_et_code");
		edit_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				smscode_text = editable.toString();
			}
		});
		edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && smscode_text != null && smscode_text.length() > 0) {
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
		public void onClick(View v) {
			// All three flags are recomputed from the stored text on every click, whichever view
			// was tapped, so a field the user never left is still validated.
			isAccTrue = Pattern.matches(SdkParam.Regular_phone, phoneNum_text);
			isCodeTrue = Pattern.matches(SdkParam.Regular_code, smscode_text);
			isPswdTrue = Pattern.matches(SdkParam.Regular_passwd, password_text);

			if (v == btn_fix) {
				if (!NetWorkUtil.isNetworkAvailable(context)) {
					Toast.makeText(context, "当前暂无网络连接", Toast.LENGTH_SHORT).show();
				}else {
					YingLogic.getInstance().logReport("ying_btn_pwd_confirm");
					isCodeTrue = Pattern.matches(SdkParam.Regular_code, smscode_text);
					// The request is sent only when all three patterns match; the password goes
					// out as the output of InfoUtil.md5, not as the typed text.
					if (isCodeTrue && isAccTrue && isPswdTrue) {
						HashMap<String, String> params = new HashMap<>();
						params.put("phoneNumber", phoneNum_text);
						params.put("code", smscode_text);
						params.put("pwd", InfoUtil.md5(password_text, "MD5"));
						YingLogic.getInstance().getDialogManager().showLoadProgressDialog();
						YingContact.updatePwd(params, new HttpsRequest.RequestCallback() {
							@Override
							public void onSuccess(String msg, Object data) {
								YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
								// On success every managed dialog is closed, the phone login
								// dialog is shown, and the phone number is saved under "phonesp".
								YingLogic.getInstance().getDialogManager().DismissAll();
								YingLogic.getInstance().getDialogManager().showLoginPhoneNewDialog(0);
								Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
								YingLogic.getInstance().saveUserNameSP("phonesp", phoneNum_text, null);
								YingLogic.getInstance().logReport("ying_pwd_confirm_suc");
							}

							@Override
							public void onFail(int code, String msg) {
								YingLogic.getInstance().getDialogManager().dissmissLoadProgressDialog();
								// Server code 113 gets its own toast and any other code gets the
								// generic one; the server message is only logged.
								if (code == 113) {
									Toast.makeText(context, "账号已存在", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
								}
								YingLogic.getInstance().logReport("ying_pwd_confirm_fail", msg);
							}
						});
					}else {
						// Messages follow a fixed priority: empty phone, empty password, bad code,
						// bad phone, bad password. For example, a matching phone, an empty
						// password and the code "12" that the pattern rejects shows the
						// empty-password toast, not the code one.
						if (TextUtils.isEmpty(phoneNum_text)) {
							Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
						}else if (TextUtils.isEmpty(password_text)) {
							Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
						}else if (!isCodeTrue) {
							Toast.makeText(context, "请检查验证码", Toast.LENGTH_SHORT).show();
						}else if (!isAccTrue) {
							Toast.makeText(context, "手机号为11位数字", Toast.LENGTH_SHORT).show();
						}else if (!isPswdTrue) {
							Toast.makeText(context, "6-18位，数字+字母组合", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else if (v == btn_sendSms) {
				if (!NetWorkUtil.isNetworkAvailable(context)) {
					Toast.makeText(context, "当前暂无网络连接", Toast.LENGTH_SHORT).show();
				}else {
					YingLogic.getInstance().logReport("ying_btn_pwd_code");
					isAccTrue = Pattern.matches(SdkParam.Regular_phone, phoneNum_text);
					// The timer starts and the button is disabled before the request goes out, so
					// further taps do nothing until onFinish runs, either after 60 seconds or
					// early from the send-failure callback.
					if (isAccTrue) {
						timer.start();
						btn_sendSms.setEnabled(false);
						sendSMSRequest();
					} else {
						Toast.makeText(context, "手机号不正确", Toast.LENGTH_SHORT).show();
					}
				}

			} else if (v == btn_clear) {
				phoneNum_text = "";
				edit_phoneNum.setText(phoneNum_text);
			} else if (v == button_close) {
				// Closing returns to the phone login dialog before dismissing this one.
				YingLogic.getInstance().getDialogManager().showLoginPhoneNewDialog(0);
				dismiss();
			}
		}
	};

	/**
	 * Asks for an SMS code with action "update" for the current phone text; the caller has already
	 * started the timer and disabled the button.
	 */
	private void sendSMSRequest() {
		HashMap<String, String> params = new HashMap<>();
		params.put("action", "update");
		params.put("phoneNumber", phoneNum_text);
		YingContact.sendSMS(params, new HttpsRequest.RequestCallback() {
			@Override
			public void onSuccess(String msg, Object data) {
				Log.d(TAG, "onSuccess: ");
				Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
				YingLogic.getInstance().logReport("ying_pwd_code_suc");
			}

			@Override
			public void onFail(int code, String msg) {
				Log.d(TAG, "onFail: " + msg);
				// Calling onFinish directly cancels the countdown and re-enables the button, so
				// the user can retry at once; the server message is shown as it arrives.
				timer.onFinish();
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				YingLogic.getInstance().logReport("ying_pwd_code_fail", msg);
			}
		});
	}

	/**
	 * Clears the three stored strings and the fields and unlocks the code button; the validation
	 * flags are left as they are and are recomputed on the next click.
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


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses only this dialog, without opening the phone login dialog as the close
		// button does, and the method reports the key as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return false;
	}

	/**
	 * 从布局文件中找控件
	 */
	public View findViewById(String id) {
		// Resolves a view id by resource name in the context's package at runtime, so callers pass
		// strings such as "ying_et_pwd" instead of compiled ids.
		return super.findViewById(getContext().getResources().getIdentifier(id, "id", getContext().getPackageName()));
	}
}
