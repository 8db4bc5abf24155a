/*
 * Singleton front for the reward-video plugin that PluginFactory builds for id 9. init must run
 * first: isSupport returns false while the plugin is null. In that state showRewardVideoAd,
 * loadRewardVideoAd and onPurchaseReport log an error and return. With a plugin present, each call
 * is posted to the main thread through U8SDK.runOnMainThread. No order between loading and showing
 * is enforced here; that is left to the plugin.
 */
package com.u8.sdk.plugin;

import android.content.Context;
import android.util.Log;

import com.u8.sdk.IVideo;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.U8SDK;

import java.util.Map;

/**
 * 视频广告管理管理类
 */
public class U8Video {
    private static final String TAG = "u8sdk-U8Video";
    private static U8Video instance = null;
    /**
     * Null before init and whenever the factory returns null for id 9.
     */
    private IVideo iVideo;

    private U8Video(){
    }

    public static U8Video getInstance(){
        if(instance == null){
            instance = new U8Video();
        }
        return instance;
    }

    /**
     * 初始化
     *
     */
    public void init(){
        // 初始化插件
        this.iVideo = (IVideo)PluginFactory.getInstance().initPlugin(9);
    }

    /**
     * 检测对应方法是否存在
     */
    public boolean isSupport(String method){
        if(iVideo == null){
            return false;
        }

        return iVideo.isSupportMethod(method);
    }

    /**
     * 显示视频广告
     */
    public void showRewardVideoAd(final Context context, final String json){
        Log.d(TAG, "showRewardVideoAd: ");
        if (iVideo== null){
            // Error entries from all three forwarding methods carry the "login:" prefix under this
            // class's tag.
            Log.e(TAG, "login:" + "iVideo is null " );
        }else {
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The json string is passed on as given, without parsing or checking here.
                    iVideo.showRewardVideoAd(context,json);
                }
            });
        }
    }
    /**
     * 加载视频广告
     */
    public void loadRewardVideoAd(final Context context, final String json){
        Log.d(TAG, "loadRewardVideoAd: ");
        if (iVideo== null){
            Log.e(TAG, "login:" + "iVideo is null " );
        }else {
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    iVideo.loadRewardVideoAd(context,json);
                }
            });
        }
    }
    public void onPurchaseReport(final Map callbackInfo){
        Log.d(TAG, "onPurchaseReport: ");
        if (iVideo== null){
            Log.e(TAG, "login:" + "iVideo is null " );
        }else {
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The raw Map is forwarded without copying or inspecting its entries.
                    iVideo.onPurchaseReport(callbackInfo);
                }
            });
        }
    }


}
