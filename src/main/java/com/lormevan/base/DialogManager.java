/*
 * Builds one instance of every login, password, phone-binding, real-name, logout and user-center
 * dialog from a single Context when constructed, then exposes show and dismiss methods that
 * forward to those reused instances. Several show methods add a step: refresh runs after show, and
 * the boolean overloads set a user-center flag before both. Because the instances live as long as
 * the manager, state set on them carries over between calls. DismissAll runs through each held
 * dialog's dismiss method, so it is the one call that clears every dialog at once.
 */
package com.lormevan.base;

import android.content.Context;
import android.util.Log;

import com.lormevan.base.plugin.PluginResult;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.lormevan.login.dialog.BindPhoneDialog;
import com.lormevan.login.dialog.FixPasswdDialog;
import com.lormevan.login.dialog.LoadProgressDialog;
import com.lormevan.login.dialog.LoginChoseDialog;
import com.lormevan.login.dialog.LoginDialog;
import com.lormevan.login.dialog.LoginNewDialog;
import com.lormevan.login.dialog.LoginPhoneNewDialog;
import com.lormevan.login.dialog.LogoutCancelDialog;
import com.lormevan.login.dialog.LogoutConfirmDialog;
import com.lormevan.login.dialog.LogoutDialog;
import com.lormevan.login.dialog.LogoutSubmitSuccessDialog;
import com.lormevan.login.dialog.RealNameDialog;
import com.lormevan.login.dialog.RealNameTipsDialog;
import com.lormevan.login.dialog.SetPasswdDialog;
import com.lormevan.login.dialog.UpdatePwdSuccessDialog;
import com.lormevan.login.dialog.UserCenterDialog;

/**
 * 弹窗工具
 */
public class DialogManager {

    /**
     * Log tag for the two result handlers created in the constructor.
     */
    private static final String TAG = "Ying-DialogManager";

    /**
     * Held for the manager's lifetime; in this class it is only handed to the dialog constructors.
     */
    Context context;
    //常规登录
    LoginDialog loginDialog;
    //默认登录
    LoginNewDialog loginNewDialog;
    //手机登录
    LoginPhoneNewDialog loginPhoneNewDialog;
    //登录注册选择
    LoginChoseDialog loginChoseDialog;
    //找回密码
    FixPasswdDialog fixPasswdDialog;
    //密码修改成功
    UpdatePwdSuccessDialog updatePwdSuccessDialog;
    //绑定手机
    BindPhoneDialog bindPhoneDialog;
    //实名认证
    RealNameDialog realNameDialog;
    //实名认证提示
    RealNameTipsDialog realNameTipsDialog;
    //设置密码弹窗
    SetPasswdDialog setPasswdDialog;
    //加载进度条
    LoadProgressDialog loadProgressDialog;
    //注销
    LogoutDialog logoutDialog;
    //注销取消
    LogoutCancelDialog logoutCancelDialog;
    //注销确认
    LogoutConfirmDialog logoutConfirmDialog;
    //注销提交成功
    LogoutSubmitSuccessDialog logoutSubmitSuccessDialog;
    //用户中心
    UserCenterDialog userCenterDialog;

    /**
     * Creates all sixteen dialogs eagerly, so every show and dismiss method below works on an
     * existing object and never builds one; constructing a second manager yields a second,
     * independent set.
     */
    public DialogManager(Context context) {
        this.context = context;
        loginDialog = new LoginDialog(context);
        loginNewDialog = new LoginNewDialog(context);
        loginPhoneNewDialog = new LoginPhoneNewDialog(context);
        loginChoseDialog = new LoginChoseDialog(context);
        fixPasswdDialog = new FixPasswdDialog(context);
        updatePwdSuccessDialog = new UpdatePwdSuccessDialog(context);
        // The bind-phone handler only logs the result code and takes no other action, so the
        // outcome is not passed on to anything else through this handler.
        bindPhoneDialog = new BindPhoneDialog(context, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                Log.d(TAG, "onHandlePluginResult: " + result.getCode() );
            }
        });
        realNameDialog = new RealNameDialog(context);
        realNameTipsDialog = new RealNameTipsDialog(context);
        // Like the bind-phone handler, the set-password handler only writes the result code to the
        // debug log.
        setPasswdDialog = new SetPasswdDialog(context, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                Log.d(TAG, "onHandlePluginResult: " + result.getCode() );
            }
        });
        loadProgressDialog = new LoadProgressDialog(context);
        logoutDialog = new LogoutDialog(context);
        logoutCancelDialog = new LogoutCancelDialog(context);
        logoutConfirmDialog = new LogoutConfirmDialog(context);
        logoutSubmitSuccessDialog = new LogoutSubmitSuccessDialog(context);
        userCenterDialog = new UserCenterDialog(context);
    }

    //默认显示登录
    public void showLoginDialog() {
        loginDialog.show();
    }

    //不显示登录
    public void dismissLoginDialog() {
        loginDialog.dismiss();
    }

    //默认显示登录新
    public void showLoginNewDialog() {
        loginNewDialog.show();
    }

    //不显示登录新
    public void dismissLoginNewDialog() {
        loginNewDialog.dismiss();
    }

    //显示手机登录
    public void showLoginPhoneNewDialog(int loginType) {
        // The dialog is shown first and then refreshed with the caller's loginType, so the value
        // passed on each call is applied to the instance that is already showing.
        loginPhoneNewDialog.show();
        loginPhoneNewDialog.refresh(loginType);
    }

    //不显示手机登录
    public void dismissLoginPhoneNewDialog() {
        loginPhoneNewDialog.dismiss();
    }

    //显示登录注册选择
    public void showLoginChoseDialog() {
        // Uses onshow rather than show, followed by refresh.
        loginChoseDialog.onshow();
        loginChoseDialog.refresh();
    }

    //自动登录
    public void loginAutomatic(){
        // Forwards to the chooser dialog without showing it.
        loginChoseDialog.loginAutomatic();
    }

    //不显示登录注册选择
    public void dismissLoginChoseDialog() {
        loginChoseDialog.dismiss();
    }

    //显示找回密码
    public void showFixPasswdDialog() {
        fixPasswdDialog.show();
        fixPasswdDialog.refresh();
    }

    //不显示找回密码
    public void dismissFixPasswdDialog() {
        fixPasswdDialog.dismiss();
    }

    //显示绑定手机
    public void showBindPhoneDialog() {
        // Does not call setUserCenter, so the flag keeps whatever value an earlier call to the
        // boolean overload left on the shared instance.
        bindPhoneDialog.show();
        bindPhoneDialog.refresh();
    }
    //显示绑定手机
    public void showBindPhoneDialog(boolean isUserCenter) {
        // The flag is set before show and refresh so it is already in place when they run.
        bindPhoneDialog.setUserCenter(isUserCenter);
        bindPhoneDialog.show();
        bindPhoneDialog.refresh();
    }

    //不显示绑定手机
    public void dismissBindPhoneDialog() {
        bindPhoneDialog.dismiss();
    }

    //显示实名认证
    public void showRealNameDialog() {
        // As with bind-phone, the no-argument form leaves any user-center flag set by an earlier
        // call unchanged.
        realNameDialog.show();
        realNameDialog.refresh();
    }
    //显示实名认证
    public void showRealNameDialog(boolean isUserCenter) {
        realNameDialog.setUserCenter(isUserCenter);
        realNameDialog.show();
        realNameDialog.refresh();
    }

    //不显示实名认证
    public void dismissRealNameDialog() {
        realNameDialog.dismiss();
    }

    //显示实名认证提示
    public void showRealNameTipsDialog() {
        // Shown without a refresh call, unlike the real-name dialog.
        realNameTipsDialog.show();
    }

    //不显示实名认证提示
    public void dismissRealNameTipsDialog() {
        realNameTipsDialog.dismiss();
    }

    //显示加载进度条
    public void showLoadProgressDialog() {
        loadProgressDialog.show();
    }

    //不显示加载进度条
    public void dissmissLoadProgressDialog() {
        // The method name is spelled dissmiss here and in dissmissSetPwdDialog, and DismissAll
        // calls both under those names.
        loadProgressDialog.dismiss();
    }
    //显示设置密码
    public void showSetPwdDialog(){
        setPasswdDialog.show();
    }
    //不显示设置密码
    public void dissmissSetPwdDialog(){
        setPasswdDialog.dismiss();
    }
    //显示密码修改成功
    public void showUpdatePwdSuccessDialog(){
        updatePwdSuccessDialog.show();
    }
    //不显示密码修改成功
    public void dismissUpdatePwdSuccessDialog(){
        updatePwdSuccessDialog.dismiss();
    }

    //显示注销弹框
    public void showLogoutDialog(){
        logoutDialog.show();
    }

    //不显示注销弹框
    public void dismissLogoutDialog(){
        logoutDialog.dismiss();
    }

    //显示注销取消弹框
    public void showLogoutCancelDialog(){
        logoutCancelDialog.show();
    }

    //不显示注销取消弹框
    public void dismissLogoutCancelDialog(){
        logoutCancelDialog.dismiss();
    }

    //显示注销确认弹框
    public void showLogoutConfirmDialog(){
        logoutConfirmDialog.show();
    }

    //不显示注销确认弹框
    public void dismissLogoutConfirmDialog(){
        logoutConfirmDialog.dismiss();
    }

    //显示注销提交成功弹框
    public void showLogoutSubmitSuccessDialog(){
        logoutSubmitSuccessDialog.show();
    }

    //不显示注销提交成功弹框
    public void dismissLogoutSubmitSuccessDialog(){
        logoutSubmitSuccessDialog.dismiss();
    }

    // 显示用户中心弹窗
    public void showUserCenterDialog(){
        userCenterDialog.show();
    }

    //不显示用户中心弹窗
    public void dismissUserCenterDialog(){
        userCenterDialog.dismiss();
    }

    //关闭所有弹窗
    public void DismissAll() {
        dismissLoginDialog();
        dismissLoginNewDialog();
        dismissFixPasswdDialog();
        dismissBindPhoneDialog();
        dismissRealNameDialog();
        dismissRealNameTipsDialog();
        dissmissLoadProgressDialog();
        dismissLoginChoseDialog();
        dismissLoginPhoneNewDialog();
        dissmissSetPwdDialog();
        dismissLogoutDialog();
        dismissLogoutCancelDialog();
        dismissLogoutConfirmDialog();
        dismissLogoutSubmitSuccessDialog();
        dismissUserCenterDialog();
        dismissUpdatePwdSuccessDialog();
    }
}
