/*
 * Singleton front for the feedback plugin that PluginFactory builds for id 10. init must run
 * before the other calls. isSupport returns false while the plugin is null. setUserExtraData and
 * showFeedBack then log an error and do nothing. When a plugin is present, each call is posted to
 * the main thread through U8SDK.runOnMainThread and passed to the plugin.
 */
package com.u8.sdk.plugin;

import android.content.Context;
import android.util.Log;

import com.u8.sdk.IFeedBack;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

/**
 * 问题反馈管理类
 */
public class U8FeedBack {
    private static final String TAG = "u8sdk-U8FeedBack";
    private static U8FeedBack instance = null;
    private IFeedBack iFeedBack;

    private U8FeedBack(){
    }

    public static U8FeedBack getInstance(){
        if(instance == null){
            instance = new U8FeedBack();
        }
        return instance;
    }

    /**
     * 初始化
     *
     */
    public void init(){
        // 初始化插件
        Log.d(TAG, "FeedBack init");
        // If the factory returns null, the plugin stays null and every later call is only logged.
        this.iFeedBack = (IFeedBack)PluginFactory.getInstance().initPlugin(10);
    }


    /**
     * 检测对应方法是否存在
     */
    public boolean isSupport(String method){
        if(iFeedBack == null){
            return false;
        }

        return iFeedBack.isSupportMethod(method);
    }

    /**
     * 设置 用户信息
     */
    public void setUserExtraData(final UserExtraData userExtraData){
        Log.d(TAG, "setUserExtraData: ");
        if (iFeedBack== null){
            Log.e(TAG, "setUserExtraData" + "  iFeedBack is null " );
        }else {
            // User data is forwarded asynchronously, so a showFeedBack posted right after it runs
            // after it in the same main-thread queue.
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    iFeedBack.setUserExtraData(userExtraData);
                }
            });
        }
    }
    /**
     * 显示问题反馈界面
     */
    public void showFeedBack(final Context context){
        Log.d(TAG, "showFeedBack: ");
        if (iFeedBack== null){
            Log.e(TAG, "showFeedBack:" + "iFeedBack is null " );
        }else {
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    iFeedBack.showFeedBack(context);
                }
            });
        }
    }

}
