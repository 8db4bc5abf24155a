/*
 * Public entry point of the SDK for a game: one lazily created instance whose methods forward to
 * the static methods of YingApiLogic, which reach the loaded plugins. The host calls
 * ApplicationOnCreat from its Application, then onCreate from its activity, before login, pay or
 * other calls, and passes its activity lifecycle callbacks to the matching methods here. pay and
 * submitExtraData first turn their arguments into string maps.
 */
package com.prisano;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.lormevan.base.constant.SdkParam;
import com.lormevan.base.constant.YingCode;
import com.lormevan.base.log.YLog;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.lormevan.base.utils.MPermissionUtils;
import com.lormevan.base.utils.SPUtils;
import com.lormevan.base.utils.Utils;
import com.lormevan.base.utils.YingSP;
import com.yingpay.PayListener;
import com.yingpay.PayParam;

import java.util.HashMap;
import java.util.Map;

public class PrisaNo {
    private static String TAG = "Ying_" + SdkParam.SDK_VERSION;

    private static PrisaNo s_instance = null;

    /**
     * Created on the first call and reused afterwards; the instance keeps no fields of its own, so
     * all state lives in the plugins and the stored preferences.
     */
    public static PrisaNo getInstance() {

        if (s_instance == null) {
            s_instance = new PrisaNo();
        }

        return s_instance;
    }

    public void ApplicationOnCreat(Application application) {
        YingApiLogic.ApplicationOnCreat(application);
    }

    /**
     * init stores the activity, resets its resource configuration and sends onCreate to each
     * lifecycle plugin; the listener is then registered with the login plugin and gets
     * onlogout(true) for any logout result.
     */
    public void onCreate(Activity activity, LogoutListener logoutListener) {
        YingApiLogic.init(activity);

        YingApiLogic.setLogoutListener(logoutListener);
    }

    public void login(final LoginListener loginListener) {
        YingApiLogic.login(loginListener);
    }

    public void quickLogin(final LoginListener loginListener) {
        YingApiLogic.quickLogin(loginListener);
    }


    /**
     * Pay uses the activity stored by onCreate, not the caller's activity. Invalid parameters are
     * reported with YingCode.PAY_FAILED before any plugin is touched.
     */
    public void pay(final PayParam payParam, final PayListener payListener) {
        Log.d(TAG, "pay payParam:" + payParam.toString());
        if (!payParam.isValid()) {
            YLog.e(TAG, "pay param is not valid, failed");
            payListener.onFinish(YingCode.PAY_FAILED);
            return;
        }

        //参数拼接
        Map<String, String> payMap = new HashMap<>();
        payMap.put("money", payParam.money);
        payMap.put("cpOrderID", payParam.cpOrderID);
        payMap.put("userID", payParam.userID);

        payMap.put("yingID", payParam.yingID);
        payMap.put("extension", payParam.extension);
        payMap.put("gameCallbackUrl", payParam.gameCallbackUrl);
        payMap.put("productID", payParam.productID);
        payMap.put("productName", payParam.productName);
        payMap.put("roleID", payParam.roleID);
        payMap.put("roleName", payParam.roleName);
        payMap.put("serverID", payParam.serverID);
        payMap.put("serverName", payParam.serverName);

        // The pay can still end in YingCode.PAY_FAILED inside YingApiLogic.pay: when that activity
        // is null, when no user is logged in, or when no "pay" plugin is loaded.
        YingApiLogic.pay(Utils.getAct(), payMap, payListener);

    }

    public void submitExtraData(int opType, String roleID, String roleLevel,
                                String roleName, String serverID, String serverName,
                                String vipLevel, String registerTime, String amount) {
        //TODO 根据每个opType值对应的不同场景,进行数据合理性验证
        YLog.d(TAG, "YingSP.getOpenId()===" + YingSP.getUserId());

        // opType travels as its decimal string, e.g. 5 becomes "5"; every other argument is stored
        // unchanged, including null or empty strings.
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("opType", opType + "");
        extraMap.put("roleID", roleID);
        extraMap.put("roleLevel", roleLevel);
        extraMap.put("roleName", roleName);
        extraMap.put("serverID", serverID);
        extraMap.put("serverName", serverName);
        extraMap.put("vipLevel", vipLevel);
        extraMap.put("registerTime", registerTime);
        extraMap.put("amount", amount);

        // The same map goes first to the core plugin, then into YingSP, so an empty argument
        // overwrites the previously saved role value.
        YingApiLogic.submitExtraData(extraMap);
        YingApiLogic.saveGameUserInfo(extraMap);

        // opType 5 alone opens the red packet, and only while a user is logged in; the whole map,
        // opType included, is handed to the red packet plugin.
        if (opType == 5) {
            showRedPacket(extraMap);
        }
    }

    /**
     * 游戏account的退出
     */
    public void logout(Boolean isNeedPop) {

        // Ignored when no user is logged in; otherwise isNeedPop goes to the login plugin
        // unchanged.
        YingApiLogic.logout(isNeedPop);
    }

    /**
     * 游戏角色的退出
     */
    public void accountLogout(AccountLogoutListener accountLogoutListener) {

        // The listener is called with true for any result code the login plugin reports.
        YingApiLogic.accountLogout(accountLogoutListener);
    }

    /*
     * 生命周期注册，需要游戏方在以下接口进行注册
     * Activity对应的生命周期注册
     * */
    public void onRestart() {
        YingApiLogic.onRestart();
    }

    public void onResume() {

        YingApiLogic.onResume();
    }

    public void onPause() {

        YingApiLogic.onPause();
    }

    public void onStop() {

        YingApiLogic.onStop();
    }

    public void onDestroy() {

        YingApiLogic.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        YingApiLogic.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        YLog.d(TAG, "onNewIntent");

        YingApiLogic.onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: ");
        // The permission helper sees the result before the plugins do.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);

        YingApiLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Shows nothing unless a user is logged in and a "float" plugin is loaded; hideFloatWindow
     * follows the same rule.
     */
    public void showFloatWindow() {
        Log.d(TAG, "showFloatWindow: ");
        YingApiLogic.showFloatWindow();
    }

    public void hideFloatWindow() {
        Log.d(TAG, "hideFloatWindow: ");
        YingApiLogic.hideFloatWindow();
    }

    private void showRedPacket(Map<String, String> map) {
        YingApiLogic.showRedPacket(map);
    }

    public void hideRedPacket() {
        YingApiLogic.hideRedPacket();
    }

    public void setGameVersion(String version) {

        // Only writes the value under the key "game_version" in SPUtils; no plugin is called.
        SPUtils.getInstance().putString("game_version", version);
    }

    /**
     * 开放接口
     * <p>
     * 展示web页面
     *
     * @param map showWeb
     */
    public void showWeb(Map map) {
        YingApiLogic.showWebView(map);
    }

    /**
     *  广告支付信息，当前不做处理
     * @param map map
     */
    public void payInfoAD(Map<String, String> map) {
    }

    /**修改密码*/
    public void showChangePwd(Activity activity, PluginResultHandler pluginResultHandler) {
        YingApiLogic.changePwd(activity,pluginResultHandler);
    }

    /** 显示H5页面 */
    public void showH5Activity(Activity activity) {
        YingApiLogic.showH5Activity(activity);
    }

    /**  显示用户中心 */
    public void showUserCenter(){
        Log.d(TAG, "showUserCenter: ");
        // Handled by the login plugin with no login check and skipped when that plugin is missing,
        // as are showFeedBack and setMsgStatusListener.
        YingApiLogic.showUserCenter();
    }

    /**  显示用户反馈 */
    public void showFeedBack(){
        Log.d(TAG, "showFeedBack: ");
        YingApiLogic.showFeedBack();
    }

    /**  设置消息状态监听 */
    public void setMsgStatusListener(PluginResultHandler pluginResultHandler){
        YingApiLogic.setMsgStatusListener(pluginResultHandler);
    }
}
