/*
 * Stand-in for a Pangle (CSJ) reward video (com.bytedance.sdk.openadsdk.TTRewardVideoAd). There is
 * no video: showing it calls the listener's show, complete, reward and close callbacks in turn. The
 * reward is the placement's (1 × 奖励), valid, with no error.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in's ads offer no app download, so this listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        Log.d(TTAdSdk.TAG, "show reward video " + slot + " on " + activity);
        listener.onAdShow();
        listener.onVideoComplete();
        Bundle reward = new Bundle();
        reward.putInt("reward_extra_key_reward_amount", 1);
        reward.putString("reward_extra_key_reward_name", "奖励");
        reward.putInt("reward_extra_key_error_code", 0);
        reward.putString("reward_extra_key_error_msg", "");
        listener.onRewardArrived(true, 0, reward);
        listener.onAdClose();
    }
}
