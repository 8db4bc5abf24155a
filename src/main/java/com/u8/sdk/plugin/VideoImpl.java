/*
 * Connects the U8 IVideo interface to the TTAdSdk rewarded-video library. Construction initialises
 * the library with the app id from the video_app_id meta-data and a controller that refuses
 * location, phone state, Wi-Fi state and external-storage access. Each showRewardVideoAd call
 * parses its JSON into an AdSlot, requests an ad, and shows the first ad handed back by either the
 * load callback or the cached callback, after attaching interaction and download listeners.
 * Outcomes return through U8SDK.onResult: code 33 with a message for a bad slot, a load error, a
 * playback error or a close, and code 34 with a JSON reward record when a reward arrives.
 * loadRewardVideoAd and onPurchaseReport do nothing, and isSupportMethod reports only
 * showRewardVideoAd.
 */
package com.u8.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.u8.sdk.IVideo;
import com.u8.sdk.SDKTools;
import com.u8.sdk.U8SDK;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-ad state in fields. Everything about a single request lives in the listener objects
 * created by showRewardVideoAd, so separate calls do not share flags.
 */
public class VideoImpl implements IVideo {
    private static final String TAG = "u8-VideoImpl";

    /**
     * The library is initialised as soon as the object is built, so an instance must exist before
     * showRewardVideoAd is called. Each new instance calls TTAdSdk.init again.
     */
    public VideoImpl(Activity context) {
        Log.d(TAG, "VideoImpl: ");
        init(context);
    }

    private void init(Context context) {

        // The app id comes from the manifest meta-data key video_app_id. The shown code does not
        // check it for emptiness before passing it on.
        String appId= SDKTools.getMetaData(context,"video_app_id");
        Log.d(TAG, "init: "+appId);
     // The init outcome is only logged. showRewardVideoAd does not wait for success or check it,
     // so a failed init surfaces only later, through the load callbacks.
     TTAdSdk.init(context,new TTAdConfig.Builder()
             //应用id，取自 meta-data 中的 video_app_id
             .appId(appId)
             .useTextureView(true)
             //应用名称
             .appName(getAppName(context))
             .titleBarTheme(1)
             .allowShowNotify(true)
             //关闭调试日志
             .debug(false)
             //直接下载的开放网络状态
             .directDownloadNetworkType(4)
             .supportMultiProcess(false)
             //禁止使用定位、设备状态、WiFi状态及外部存储写入
             .customController(new TTCustomController() {
                 // Each override of the custom controller returns false, and the library reads
                 // these answers to decide whether it may use that device capability.
                 @Override
                 public boolean isCanUseLocation() {
                     return false;
                 }

                 @Override
                 public boolean isCanUsePhoneState() {
                     return false;
                 }

         @Override
         public boolean isCanUseWifiState() {
             return false;
         }

         @Override
         public boolean isCanUseWriteExternal() {
             return false;
         }

         @Override
         public boolean alist() {
             return false;
         }
         })
             .build(),new TTAdSdk.InitCallback() {
         // Success and failure are both log-only. No U8SDK result is sent from here, so the caller
         // learns nothing about init.
         @Override
         public void success() {
             Log.d(TAG, "Init success: ");
         }

         @Override
         public void fail(int code, String msg) {
             Log.d(TAG, "Init fail: "+msg);
         }
     });
    }

    @Override
    public boolean isSupportMethod(String methodName) {

            // The match is exact and case-sensitive. A null methodName gives false, because equals
            // is called on the literal.
            if ("showRewardVideoAd".equals(methodName))
                return true;
        return false;
    }

    /**
     * The method is deliberately empty. Loading happens inside showRewardVideoAd, which both loads
     * and shows in one call.
     */
    @Override
    public void loadRewardVideoAd(Context context, String json) {

    }

    @Override
    public void onPurchaseReport(Map<String, String> billingData) {

    }

    @Override
    public void showRewardVideoAd(final Context context, String json) {
        Log.d(TAG, "showRewardVideoAd: "+json);
        // Asks the library for any permissions it needs before the ad request is built. The call
        // is made again on every show.
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
        // A new TTAdNative is created per call, so each request gets its own loader and its own
        // listener below.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // A null slot comes back for empty input or any JSON problem. For example, a payload
        // without "orientation" makes getInt throw, and the method returns null.
        final AdSlot adSlot = initAdSlot(json);
        // With no slot there is nothing to request: the caller gets the close code 33 with the
        // error.
        if (adSlot == null){

            Log.e(TAG, "showRewardVideoAd: adSlot is null ");
            U8SDK.getInstance().onResult(33,"Error: adSlot is null");
            return;
        }
        //请求广告，调用激励视频广告异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // The load and the cached callbacks hand over the same ad: whichever comes first
            // shows it.
            private boolean adShown;

            // A failed request reaches the caller as code 33, with the library's code and message
            // in the text, for example "Error: 40001 /msg : no ad".
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError: "+code+" /msg : "+message );
                U8SDK.getInstance().onResult(33,"Error: "+code+" /msg : "+message);
            }

            // This no-argument variant only logs. It carries no ad object, so it cannot show
            // anything.
            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "onRewardVideoCached: " );
            }

            /**
             * 视频广告素材加载到内存时的回调，设置监听后直接展示广告
             */
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.d(TAG, "onRewardVideoCached: " );
                // A later second delivery of the same ad returns here. The flag belongs to this
                // request's listener, so the next showRewardVideoAd call starts with it false.
                if (adShown) {
                    return;
                }
                // The flag is set before the listeners are attached and the ad is shown, so a
                // delivery that arrives during the show is also skipped.
                adShown = true;
                //填写广告间互动回调
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        //广告展示回调
                        Log.d(TAG, "onRewardVideoCached --> rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //视频条广告 点击回调

                        Log.d(TAG, "onRewardVideoCached --> rewardVideoAd bar click");
                    }

                    // Closing the ad reports code 33 with the text "close". The caller gets this
                    // whether or not a reward arrived earlier.
                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "onRewardVideoCached --> rewardVideoAd close");
                        //广告关闭回调
                        U8SDK.getInstance().onResult(33,"close");
                    }

                    @Override
                    public void onVideoComplete() {
                        //广告视频播放结束回调
                        Log.d(TAG, "onRewardVideoCached --> rewardVideoAd complete");
                    }

                    // A playback failure uses the same code 33, told apart from a close only by
                    // the text "Video Error".
                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "onRewardVideoCached --> rewardVideoAd error");
                        U8SDK.getInstance().onResult(33,"Video Error");
                    }

                    //奖励校验回调，只记录日志
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                               int errorCode, String errorMsg) {
                        // The values are written to the log as one string, for example
                        // "verify:true amount:10 name:coin errorCode:0 errorMsg:null".
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;

                        Log.e(TAG, "onRewardVideoCached --> "+logString);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("rewardVerify", rewardVerify);
                            jsonObject.put("rewardType", 0);
                            jsonObject.put("rewardAmount", rewardAmount);
                            jsonObject.put("rewardName", rewardName);
                            jsonObject.put("errorCode", errorCode);
                            jsonObject.put("errorMsg", errorMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // The reward record is built from the SDK's Bundle. extraInfo.get returns null
                    // for a missing key, and JSONObject.put with a null value stores no mapping,
                    // so missing fields are left out of the JSON.
                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        Log.e(TAG, "onRewardVideoCached --> onRewardArrived");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Field names match the ones onRewardVerify uses, but here rewardType
                            // is the SDK's value rather than a fixed 0.
                            jsonObject.put("rewardVerify", isRewardValid);
                            jsonObject.put("rewardType", rewardType);
                            jsonObject.put("rewardAmount", extraInfo.get("reward_extra_key_reward_amount"));
                            jsonObject.put("rewardName", extraInfo.get("reward_extra_key_reward_name"));
                            jsonObject.put("errorCode", extraInfo.get("reward_extra_key_error_code"));
                            jsonObject.put("errorMsg", extraInfo.get("reward_extra_key_error_msg"));
                            // Code 34 carries the serialised record, for example
                            // {"rewardVerify":true,"rewardType":0,"rewardAmount":10,...}. It is
                            // sent only if every put succeeded.
                            U8SDK.getInstance().onResult(34,jsonObject.toString());
                            Log.e(TAG, "onRewardVideoCached --> onRewardArrived："+jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "onRewardVideoCached --> has onSkippedVideo");
                    }
                });
                // The download listener only logs progress. None of its callbacks report to U8SDK.
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        Log.d(TAG, "onIdle: ");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "下载中，点击下载区域暂停 onDownloadActive==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadPaused===totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                        Log.d(TAG, "onDownloadPaused: 下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadFailed==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                        Log.d(TAG, "onDownloadFailed: 下载失败，点击下载区域重新下载" );

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadFinished==totalBytes="+totalBytes+",fileName="+fileName+",appName="+appName);
                        Log.d(TAG, "onDownloadFinished: 下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d(TAG, "onInstalled==,fileName="+fileName+",appName="+appName);
                        Log.d(TAG, "onInstalled: 安装完成，点击下载区域打开");
                    }
                });
                // The cast requires the context given to showRewardVideoAd to be an Activity. Any
                // other Context throws ClassCastException here.
                ttRewardVideoAd.showRewardVideoAd((Activity) context);
            }

            // This is the load-complete path. It mirrors the cached path above, and the shared
            // adShown flag makes sure only the first of the two attaches listeners and shows the
            // ad.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd mttRewardVideoAd) {
                Log.d(TAG, "onRewardVideoAdLoad: ");
                // If the cached callback already showed this ad, the method returns here, so the
                // ad is not shown twice.
                if (adShown) {
                    return;
                }
                adShown = true;
                //填写广告间互动回调
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        //广告展示回调
                        Log.d(TAG, "onRewardVideoAdLoad --> rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //视频条广告 点击回调

                        Log.d(TAG, "onRewardVideoAdLoad --> rewardVideoAd bar click");
                    }

                    // Same close reporting as the cached path: code 33 with the text "close".
                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "onRewardVideoAdLoad --> rewardVideoAd close");
                        //广告关闭回调
                        U8SDK.getInstance().onResult(33,"close");
                    }

                    @Override
                    public void onVideoComplete() {
                        //广告视频播放结束回调
                        Log.d(TAG, "onRewardVideoAdLoad --> rewardVideoAd complete");
                    }

                    // Playback failure here also reports code 33 with the text "Video Error".
                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "onRewardVideoAdLoad --> rewardVideoAd error");
                        U8SDK.getInstance().onResult(33,"Video Error");
                    }

                    //奖励校验回调，只记录日志
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                               int errorCode, String errorMsg) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;

                        Log.e(TAG, "onRewardVideoAdLoad onRewardVerify --> "+logString);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("rewardVerify", rewardVerify);
                            jsonObject.put("rewardType", 0);
                            jsonObject.put("rewardAmount", rewardAmount);
                            jsonObject.put("rewardName", rewardName);
                            jsonObject.put("errorCode", errorCode);
                            jsonObject.put("errorMsg", errorMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // This builds the same reward record as the cached path. Unlike that path, the
                    // JSON is not logged after it is sent.
                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        Log.e(TAG, "onRewardVideoAdLoad --> onRewardArrived");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("rewardVerify", isRewardValid);
                            jsonObject.put("rewardType", rewardType);
                            jsonObject.put("rewardAmount", extraInfo.get("reward_extra_key_reward_amount"));
                            jsonObject.put("rewardName", extraInfo.get("reward_extra_key_reward_name"));
                            jsonObject.put("errorCode", extraInfo.get("reward_extra_key_error_code"));
                            jsonObject.put("errorMsg", extraInfo.get("reward_extra_key_error_msg"));
                            // Code 34 is sent only from the onRewardArrived callbacks.
                            // onRewardVerify sends nothing to U8SDK.
                            U8SDK.getInstance().onResult(34,jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "onRewardVideoAdLoad --> rewardVideoAd has onSkippedVideo");
                    }
                });
                // Download events on this path are log-only as well.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        Log.d(TAG, "onIdle: ");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "下载中，点击下载区域暂停 onDownloadActive==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadPaused===totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                        Log.d(TAG, "onDownloadPaused: 下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadFailed==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                        Log.d(TAG, "onDownloadFailed: 下载失败，点击下载区域重新下载" );

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadFinished==totalBytes="+totalBytes+",fileName="+fileName+",appName="+appName);
                        Log.d(TAG, "onDownloadFinished: 下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d(TAG, "onInstalled==,fileName="+fileName+",appName="+appName);
                        Log.d(TAG, "onInstalled: 安装完成，点击下载区域打开");
                    }
                });
                // The same Activity requirement applies: the context passed to showRewardVideoAd
                // must be an Activity.
                mttRewardVideoAd.showRewardVideoAd((Activity) context);
            }
        });

    }
    /**
     * Expects a JSON object with the keys code_id, user_id, extra and orientation. The first three
     * are read as strings and orientation as an int.
     */
    private AdSlot initAdSlot(String data){
        // Null and "" both return null straight away, before any parsing.
        if ( TextUtils.isEmpty(data))
            return  null;
        // getString and getInt throw for a missing key or an unconvertible value, and the catch
        // below turns that into a null slot. For example,
        // {"code_id":"1","user_id":"u","extra":"e","orientation":"x"} yields null.
        try {
            JSONObject json = new JSONObject(data);
            String codeId = json.getString("code_id");
            String uid = json.getString("user_id");
            String extra = json.getString("extra");
            int orientation = json.getInt("orientation");
            // The id, user and extra values go into the slot as given. The accepted express view
            // size is fixed at 500 by 500 for every request.
            return new AdSlot.Builder().setCodeId(codeId).setExpressViewAcceptedSize(500, 500).setUserID(uid).setMediaExtra(extra).setOrientation(orientation)
                    .build();
        }catch (Exception e){
            // Parse errors are only printed. The caller sees just the null and reports it as code
            // 33.
            e.printStackTrace();
        }
        return  null;
    }
    /**
     * app名字
     */
    public String getAppName(Context ctx){
        // The empty string is the fallback when the label lookup throws anything.
        String appName="";
        // getApplicationLabel returns a CharSequence. The cast to String sits inside the try, so a
        // label that is not a String ends in the empty fallback.
        try {
            //获取包管理器
            PackageManager packManager = ctx.getPackageManager();
            //获取应用信息
            ApplicationInfo info = ctx.getApplicationInfo();
            //获取应用名称
             appName = (String) packManager.getApplicationLabel(info);
        } catch (Exception e) {
        }

        // The result feeds appName in init, which runs once per construction.
        return appName;
    }
}
