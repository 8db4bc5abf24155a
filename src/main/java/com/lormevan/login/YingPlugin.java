/*
 * Exposes the login SDK through the plugin interface by forwarding calls to the shared YingLogic
 * instance, so state set in one call, such as the activity from login, is seen by later ones.
 * onInitialize runs YingLogic.init, which loads channel files and requests server flags. bind and
 * startMsgStatus act directly, on a bind-phone dialog and on MsgStatus.
 */
package com.lormevan.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lormevan.base.plugin.interfaces.ILogin;
import com.lormevan.base.plugin.interfaces.Plugin;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.lormevan.base.utils.Utils;
import com.lormevan.login.dialog.BindPhoneDialog;
import com.lormevan.login.utils.MsgStatus;

import java.util.Map;

public class YingPlugin extends Plugin implements ILogin {
    private static final String TAG = "YingPlugin";

    @Override
    protected void onInitialize(Context context) {
        Log.d(TAG, "onInitialize: ");
        YingLogic.getInstance().init(context);
    }

    @Override
    public boolean isLogin() {
        return YingLogic.getInstance().isLogin();
    }

    @Override
    public void login(Activity context, PluginResultHandler loginHandler) {
        Log.d(TAG, "login: ");
        // The activity passed here is stored and reused later by showUserCenter and the logout
        // confirmation.
        YingLogic.getInstance().login(context, loginHandler);
    }

    @Override
    public void quickLogin(Activity context, PluginResultHandler quickLoginHandler) {
        // Without a stored session this falls back to guest login rather than the login view.
        YingLogic.getInstance().quickLogin(context, quickLoginHandler);
    }

    @Override
    public void setLogoutListener(PluginResultHandler logoutListener) {
        YingLogic.getInstance().setLogoutHandler(logoutListener);

    }

    @Override
    public void accountLogout(PluginResultHandler accountLogoutHandler) {
        YingLogic.getInstance().accountLogout(accountLogoutHandler);
    }

    @Override
    public void logout(Boolean isNeedPop) {
        // isNeedPop is unboxed inside YingLogic, so it must not be null.
        YingLogic.getInstance().logout(isNeedPop);
    }

    @Override
    public void submitExtraData(Activity context, Map extras, PluginResultHandler handler) {
    }

    @Override
    public void changePwd(Activity context,PluginResultHandler pluginResultHandler) {
        YingLogic.getInstance().showPwdSetting(context,pluginResultHandler);
    }

    @Override
    public void bind(Activity context, PluginResultHandler bindResultHandler) {
        Log.d(TAG, "bind: ");
        // Takes the same steps as YingLogic.showBindPhoneForUsercenter, in user-center mode, and
        // reports to bindResultHandler.
        BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(context, bindResultHandler);//需要回调
        bindPhoneDialog.show();
        bindPhoneDialog.setUserCenter(true);
        bindPhoneDialog.refresh();
    }

    @Override
    public void showUserCenter() {
        YingLogic.getInstance().showUserCenter();
    }

    @Override
    public void showWeb(Map map) {
        YingLogic.getInstance().showWeb(map);
    }

    @Override
    public void setMsgStatusListener(PluginResultHandler pluginResultHandler) {
        YingLogic.getInstance().setMsgStatusListener(pluginResultHandler);

    }

    @Override
    public void startMsgStatus() {
        Log.d(TAG, "startMsgStatus: ");
        MsgStatus.getInstance().start();
    }

    @Override
    public void setMsgRedHandler(Boolean isUnRead) {
        YingLogic.getInstance().setMsgRedHandler(isUnRead);
    }

    @Override
    public void showFeedBack() {
        // Opens the feedback list on the current activity with user-center mode off.
        YingLogic.getInstance().showFeedBack(Utils.getAct(),false);
    }
}
