/*
 * Base dialog for the login screens. It cannot be cancelled by back or by touching outside,
 * remembers the view passed to setContentView, and looks up child views by resource name.
 * setDialogWH sizes the window from that root view's layout params, so it must be called after
 * setContentView.
 */
package com.lormevan.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import org.json.JSONException;
import org.json.JSONObject;

public class YingDialog extends Dialog {
	private View rootView;
	private Context context;
	private final static String TAG = "YingDialog";

	/**
	 * Created at construction, so it is bound to the Looper of the thread that builds the dialog;
	 * it is protected so subclasses can post work with it.
	 */
	protected Handler h = new Handler();

	public YingDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	public YingDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// Only this two-argument constructor stores context.
		this.context = context;


	}

	protected void setDialogWH(){
		Window mWindow = getWindow();
		// Width and height come from the root view's layout params, so those params must be set
		// before this call.
		int w = rootView.getLayoutParams().width;
		int h = rootView.getLayoutParams().height;
		mWindow.setLayout(w, h);
	}

	/**
	 * Only logs msg; obj is not read here.
	 */
	protected void notifyMsg(JSONObject obj, String msg) throws JSONException{
		Log.d(TAG, "notifyMsg: " + msg);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// Recording the view lets setDialogWH read its layout params later.
		rootView = view;
	}

	// Looks up a view by its resource id name
	public View findViewById(String idName) {
		int id = getContext().getResources().getIdentifier(idName, "id", getContext().getPackageName());
		return super.findViewById(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void show() {
		super.show();
	}

}
