/*
 * Login plugin contract. Callers register handlers for message status and logout, then start flows
 * such as login, bind, quick login and password change, which report through a
 * PluginResultHandler. isLogin answers synchronously.
 */
package com.lormevan.base.plugin.interfaces;

import android.app.Activity;

import java.util.Map;

/*
登录相关插件接口
 */
public interface ILogin extends PluginInterface {
    /*
    设置消息状态监听
     */
    public void setMsgStatusListener(PluginResultHandler prh);

    // 设置游戏的红点管理开关
    public void setMsgRedHandler(Boolean isHandler);

    public void startMsgStatus();

    /*
    设置登出监听
     */
    public void setLogoutListener(PluginResultHandler prh);

    /**
     * 显示网页
     */
    public void showWeb(Map map);


    /**
     * 登陆
     */
    public void login(Activity cxt, PluginResultHandler prh);

    /**
     * 绑定
     */
    public void bind(Activity cxt, PluginResultHandler prh);

    /*
     * 快速登陆
     */
    public void quickLogin(Activity cxt, PluginResultHandler prh);

    /*
     * 登出
     */
    public void logout(Boolean isMain);

    /**
     * 账号登出
     * @param prh
     */
    public void accountLogout(PluginResultHandler prh);

    /*
     * 判断是否已登录
     */
    public boolean isLogin();


    /**
     * 修改密码
     */
    public void changePwd(Activity cxt, PluginResultHandler prh);

    /**
     * 提交角色信息
     */
    public void submitExtraData(Activity cxt, Map paramsTemp, PluginResultHandler prh);

    /**
     * 进入个人中心
     */
    public void showUserCenter();

    /**
     * 进入反馈页面
     */
    public void showFeedBack();


}
