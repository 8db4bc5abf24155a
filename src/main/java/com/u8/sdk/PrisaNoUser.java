/*
 * User adapter that reads the U8 SDK params when it is built and hands them to Ying.initSDK. It
 * then forwards login, logout and role-data submission to the shared Ying instance. Logout reads
 * its popup flag from the params again on each call.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.utils.Arrays;

public class PrisaNoUser extends U8UserAdapter{
	private String[] supportedMethods = 
		{ 
			"login",
			"logout",
			"submitExtraData"
		};

	private SDKParams sdkParams;
	public static Boolean isNeedPop=false;
	
	public PrisaNoUser( Activity context) {
		sdkParams = U8SDK.getInstance().getSDKParams();

		Ying.getInstance().initSDK(sdkParams);
	}
	
	
	/**
	 * 登录接口，登录成功后需要利用U8登录结果回调，将渠道的用户信息存为U8用户信息方便U8SDK登录
	 */
	public void login() {
        Log.d("PrisaNoUser","login");
		Ying.getInstance().login();
	}
	
	/**
	 * 注销的逻辑处理
	 */
	public void logout() {
		// Read again from Ying_LogOutStyle on every logout, so the static isNeedPop holds the
		// value from the latest call.
		isNeedPop=sdkParams.getBoolean("Ying_LogOutStyle");
		Ying.getInstance().logout(isNeedPop);
	}
	
	/**
	 * 提交数据
	 */
	public void submitExtraData(UserExtraData userExtraData) {
		Ying.getInstance().submitExtraData(userExtraData);
	}
	

	/**
	 * 当前渠道是否支持此方法 注:方法名称必须与接口中方法名一致
	 */
	public boolean isSupportMethod(String methodName) {
		// Only the three names in supportedMethods give true, and only on an exact match.
		return Arrays.contain(supportedMethods, methodName);
	}
}
