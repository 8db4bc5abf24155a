package com.lormevan.phone.auth;

import android.content.Context;

import com.lormevan.base.plugin.interfaces.IPhoneAuth;
import com.lormevan.base.plugin.interfaces.Plugin;
import com.lormevan.base.plugin.interfaces.PluginResultHandler;

import java.util.Map;

/**
 * 号码认证插件 (phone_auth): 启动时初始化 AuthLogic, 一键登录交给它
 */
public class PhoneAuthPlugin extends Plugin implements IPhoneAuth {

    @Override
    protected void onInitialize(Context appContext) {
        AuthLogic.getInstance().init(appContext);
    }

    @Override
    public void auth(Map paramsTemp, PluginResultHandler handler) {
        AuthLogic.getInstance().getLogin(paramsTemp, handler);
    }
}
