/*
 * Thin facade a game calls for login, payment, role reporting, account actions and activity
 * lifecycle events, each forwarded to static methods on YingV4ApiLogic. A single instance is
 * created lazily by getInstance and holds no state of its own beyond it. Application start goes
 * through ApplicationOnCreat, and onCreate hands the activity to init before registering the
 * logout listener. Payment and role reporting first copy their arguments into string maps keyed by
 * fixed names, so the logic layer receives plain key-value pairs rather than the caller's objects.
 */
package com.lormevan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.lormevan.base.log.YLog;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;
import com.lormevan.base.utils.MPermissionUtils;
import com.lormevan.base.utils.Utils;
import com.yingpay.PayListener;
import com.yingpay.PayParam;
import com.prisano.LoginListener;
import com.prisano.LogoutListener;

import java.util.HashMap;
import java.util.Map;

public class YingApi {
    /**
     * Starts null, is created on the first getInstance call and is reused by every later call.
     */
    private static YingApi s_instance = null;
    private static String TAG = "Ying";

    /**
     * Returns the shared instance, building it only when none exists yet.
     */
    public static YingApi getInstance() {
        if (s_instance == null) {
            s_instance = new YingApi();
        }
        return s_instance;
    }

    /**
     * 自定义Application, 调此接口
     *
     * @param application
     */
    public void ApplicationOnCreat(Application application) {
        YingV4ApiLogic.ApplicationOnCreat(application);
    }

    /**
     * 在activity的OnCreat中调用, 初始化各项变量, 步骤
     *
     * @param activity
     * @param logoutListener
     */
    public void onCreate(Activity activity, LogoutListener logoutListener) {
        // init receives the activity before the logout listener is registered.
        YingV4ApiLogic.init(activity);
        YingV4ApiLogic.setLogoutListener(logoutListener);
    }

    /**
     * 登陆接口
     *
     * @param loginListener
     */
    public void login(final LoginListener loginListener) {
        YingV4ApiLogic.login(loginListener);
    }

    /**
     * 支付接口
     *
     * @param payParam
     * @param payListener
     */
    public void pay(PayParam payParam, PayListener payListener) {
        // payParam is dereferenced here, so a null payParam throws NullPointerException before any
        // map is built.
        Log.d(TAG, "pay payParam:" + payParam.toString());
        // HashMap accepts null values, so any unset PayParam field is passed on as a null entry
        // under its key rather than being left out.
        Map<String, String> payMap = new HashMap<String, String>();
        payMap.put("money", payParam.money);            // 金额，单位元
        payMap.put("cpOrderID", payParam.cpOrderID);    // 游戏生成订单ID
        payMap.put("extension", payParam.extension);
        payMap.put("gameCallbackUrl", payParam .gameCallbackUrl);
        payMap.put("productID", payParam.productID);    // 商品ID
        payMap.put("productDesc", payParam.productDesc); // 商品描述
        payMap.put("roleID", payParam.roleID);         // 角色id
        payMap.put("roleName", payParam.roleName);       // 角色名
        payMap.put("serverID", payParam.serverID);      // 服务器id
        payMap.put("serverName", payParam.serverName);    // 服务器名
        // The activity passed on comes from Utils.getAct(), not from a parameter, which is why pay
        // takes no activity argument of its own.
        YingV4ApiLogic.payOS(Utils.getAct(), payMap, payListener);
    }

    /**
     * 提交角色信息
     *
     * @param opType         类型1-5 1、选择服务器时调用创角 2、创建角色时调用创角 3、游戏开始时调用创角  4、游戏提级时调用  5、游戏结束时调用
     * @param roleID         角色id
     * @param roleLevel      角色等级
     * @param roleName       角色名字
     * @param serverID       服务器id
     * @param serverName     服务器名字
     */
    public void submitExtraData(int  opType, String roleID, String roleLevel, String roleName, String  serverID, String serverName) {
        Map<String, String> extraMap = new HashMap<String, String>();
        // opType is turned into its decimal text, for example 4 becomes "4"; nothing here checks
        // that it lies in 1 to 5.
        extraMap.put("opType", opType+"");       // 类型1-5 1、选择服务器时调用创角 2、创建角色时调用创角 3、游戏开始时调用创角
                                                          // 4、游戏提级时调用  5、游戏结束时调用
        extraMap.put("roleID", roleID);       // 角色id
        extraMap.put("roleLevel", roleLevel); // 角色等级
        extraMap.put("roleName", roleName);   // 角色名字
        extraMap.put("serverID", serverID);   // 服务器id
        extraMap.put("serverName", serverName);// 服务器名字
        YingV4ApiLogic.submitExtraData(extraMap);
    }

    /**
     * 注销
     *
     * @param isNeedPop 是否需要弹出注销框
     */
    public void logout(Boolean isNeedPop) {
        // isNeedPop is a boxed Boolean and is handed on exactly as given, including a null value.
        YingV4ApiLogic.logout(isNeedPop);
    }

    /**
     * 在activity的OnRestart中调用
     */
    public void onRestart() {
        YingV4ApiLogic.onRestart();
    }

    /**
     * 在activity的OnResume中调用
     */
    public void onResume() {
        YingV4ApiLogic.onResume();
    }

    /**
     * 在activity的OnPause中调用
     */
    public void onPause() {
        YingV4ApiLogic.onPause();
    }

    /**
     * 在activity的OnStop中调用
     */
    public void onStop() {
        YingV4ApiLogic.onStop();
    }

    /**
     * 在activity的OnDestroy中调用
     */
    public void onDestroy() {
        YingV4ApiLogic.onDestroy();
    }

    /**
     * 在activity的OnActivityResult中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YingV4ApiLogic.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 在activity的OnNewIntent中调用
     */
    public void onNewIntent(Intent intent) {
        // Logs through YLog here, while the other methods log through android.util.Log.
        YLog.d(TAG, "onNewIntent");
        YingV4ApiLogic.onNewIntent(intent);
    }

    /**
     * 在activity的OnRequestPermissionsResult中调用
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: ");
        // Permission results reach MPermissionUtils first and then the logic layer, each with the
        // same three arguments.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YingV4ApiLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 绑定
     */
    public void bind(Activity activity, PluginResultHandler pluginResultHandler) {
        YingV4ApiLogic.bind(activity, pluginResultHandler);
    }

    /**
     * 修改密码
     */
    public void changePwd(Activity activity, PluginResultHandler pluginResultHandler) {
        YingV4ApiLogic.changePwd(activity, pluginResultHandler);
    }
}
