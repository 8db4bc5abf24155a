/*
 * A login-choice dialog that offers guest, account and phone sign-in behind a user-agreement
 * checkbox. Each sign-in button first checks isAgreement. The guest button also checks the
 * network, then starts GuestLogin. The account and phone buttons open the same phone dialog with
 * different arguments. Each path dismisses this dialog after handing off. The terms and privacy
 * links open a web page whose URL is built from saved settings. In onCreate, saved flags hide the
 * account and guest buttons, and isRenrenoBase controls whether the background image is shown.
 */
package com.lormevan.login.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevan.base.log.YLog;
import com.lormevan.base.utils.NetWorkUtil;
import com.lormevan.base.utils.YingSP;
import com.lormevan.login.YingLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录选择弹窗
 */
public class LoginDialog extends YingDialog {

	private static final String TAG = "Ying-LoginDialog";
	LinearLayout button_ying;
	LinearLayout button_guest;
	LinearLayout button_phone;
	Context context;
	CheckBox checkBox;
	/**
	 * Mirrors the checkbox: the checkbox listener sets it, and tapping the agreement text toggles
	 * it.
	 */
	boolean isAgreement = false;
	TextView termsofserviceTV;
	TextView privacypolicyTV;
	private TextView agreetTv;

	public LoginDialog(Context context) {
		super( context, android.R.style.Theme_Translucent_NoTitleBar );
		this.context = context;
		int layoutId = context.getResources().getIdentifier( "prisano_dialog_login", "layout", context.getPackageName() );
		if ( layoutId == 0 ) {
			return;
		}
		View view = View.inflate( context, layoutId, null );
		setContentView( view );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		button_guest = ( LinearLayout ) findViewById( "prisano_login_btn_guest" );
		button_guest.setOnClickListener( clickListener );

		button_ying = ( LinearLayout ) findViewById( "prisano_login_btn_ying" );
		button_ying.setOnClickListener( clickListener );

		button_phone = ( LinearLayout ) findViewById( "prisano_login_btn_phone" );
		button_phone.setOnClickListener( clickListener );

		checkBox = ( CheckBox ) findViewById( "prisano_login_agreement_check_box" );
		checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
				isAgreement = isChecked;
			}
		} );

		termsofserviceTV = ( TextView ) findViewById( "prisano_registered_termsofservice" );
		termsofserviceTV.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
		termsofserviceTV.getPaint().setAntiAlias( true );
		termsofserviceTV.setOnClickListener( clickListener );

		privacypolicyTV = ( TextView ) findViewById( "prisano_registered_privacypolicy" );
		privacypolicyTV.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
		privacypolicyTV.getPaint().setAntiAlias( true );
		privacypolicyTV.setOnClickListener( clickListener );

		agreetTv = ( TextView ) findViewById( "prisano_login_agreement_tv" );
		agreetTv.setOnClickListener( clickListener );

		// Disabled options are both hidden and made unclickable; the phone button has no such flag
		// and is always shown.
		if ( !YingSP.getEnableUsernameLogin() ) {
			button_ying.setVisibility( View.GONE );
			button_ying.setClickable( false );
		}
		if ( !YingSP.getEnableGuestQuickLogin() ) {
			button_guest.setVisibility( View.GONE );
			button_guest.setClickable( false );
		}

		ImageView renreno_bg = ( ImageView ) findViewById( "prisano_ic_ying_bg" );
		if(YingLogic.getInstance().isRenrenoBase()){
			renreno_bg.setVisibility(View.VISIBLE);
		}else{
			renreno_bg.setVisibility( View.GONE );
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick( View v ) {
			Log.d( TAG, "onClick: " );
			if ( v == button_guest ) {
				// The agreement check comes before the report and the network check. This means
				// the report is sent even when there is no network.
				if ( !isAgreement ) {
					Toast.makeText( context, "请阅读并勾选页面协议", Toast.LENGTH_SHORT ).show();
					return;
				}
				YingLogic.getInstance().logReport("ying_btn_guest");
				if ( !NetWorkUtil.isNetworkAvailable( context ) ) {
					Toast.makeText( context, "当前暂无网络连接", Toast.LENGTH_SHORT ).show();
					return;
				}
				GuestLogin.getInstance( context ).login( false );

				// Dismissed only once a guest login has been started; if the agreement or network
				// check fails, the dialog stays open.
				dismiss();
			} else if ( v == button_ying ) {
				YLog.d( TAG, "button_ying" );
				if ( !isAgreement ) {
					Toast.makeText( context, "请阅读并勾选页面协议", Toast.LENGTH_SHORT ).show();
					return;
				}
				YingLogic.getInstance().logReport("ying_btn_account");
				// The account button passes 0 and the phone button passes 2 to the same phone
				// dialog.
				YingLogic.getInstance().getDialogManager().showLoginPhoneNewDialog( 0 );
				dismiss();
			} else if ( v == termsofserviceTV ) {
				Map<String, String> info = new HashMap<String, String>();
				info.put( "title", "用户协议" );
				// No separator is added after the base URL, so it must already end in one; a base
				// "B", app "A" and channel "C" give "BA/C/termsofservice.html".
				info.put( "webUrl", YingSP.getBaseUrl() + YingSP.getAppId() + "/" + YingSP.getChannelId() + "/termsofservice.html" );
				YingLogic.getInstance().showWeb( info );
			} else if ( v == privacypolicyTV ) {
				Map<String, String> info = new HashMap<String, String>();
				info.put( "title", "隐私协议" );
				info.put( "webUrl", YingSP.getBaseUrl() + YingSP.getAppId() + "/" + YingSP.getChannelId() + "/privacypolicy.html" );
				YingLogic.getInstance().showWeb( info );
			} else if ( v == button_phone ) {
				YLog.d( TAG, "button_phone" );
				if ( !isAgreement ) {
					Toast.makeText( context, "请阅读并勾选页面协议", Toast.LENGTH_SHORT ).show();
					return;
				}
				YingLogic.getInstance().logReport("ying_btn_code");
				YingLogic.getInstance().getDialogManager().showLoginPhoneNewDialog( 2 );
				dismiss();
			} else if ( v == agreetTv ) {
				// setChecked fires the checkbox listener, which writes the same value back, so the
				// flag and the box stay in step.
				isAgreement = !isAgreement;
				Log.d( TAG, "onClick agreetTv : " + isAgreement );
				checkBox.setChecked( isAgreement );
			}

		}
	};

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Back closes the dialog without opening another one; returning false still leaves the
		// event to other handlers.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			dismiss();
		}
		return false;
	}
}
