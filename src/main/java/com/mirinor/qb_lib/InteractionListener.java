/*
 * Relays TT reward video events to the TouTiaoRewardListener's listener. Show and bar clicks reach
 * the listener only while InterstitialFrequency.rewardVideoCallbackSwitch is on, while close and
 * reward verification always do. The first show, reward and click are each reported once through
 * RewardVideoLoader.reportedOnce slots 0, 1 and 2, an array shared with the KS reward listener.
 * The first reward also sends a reward report carrying the user id and extra data.
 */
package com.mirinor.qb_lib;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mirinor.qb_lib.limit.InterstitialFrequency;
import com.mirinor.qb_lib.net.ActionReporter;

import java.util.Date;

final class InteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    final TouTiaoRewardListener loader;

    InteractionListener(TouTiaoRewardListener loader) {
        this.loader = loader;
    }

    /**
     * Network id 1. The loader's cacheKey fills the order argument, and actionTag followed by the
     * milliseconds since startTime fills the time argument.
     */
    private void report() {
        ActionReporter.reportAction(loader.activity, loader.slotId, 1, "", "", loader.cacheKey,
                loader.actionTag + "" + (new Date().getTime() - loader.startTime.getTime()));
    }

    @Override
    public void onAdShow() {
        Log.d("RewardVideo", "loadRewardVideo_1_onAdShow");
        if (InterstitialFrequency.rewardVideoCallbackSwitch) {
            loader.listener.onExposure(loader.cacheKey);
        }
        if (!RewardVideoLoader.reportedOnce[0]) {
            RewardVideoLoader.reportedOnce[0] = true;
            report();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d("RewardVideo", "loadRewardVideo_1_onAdVideoBarClick");
        if (InterstitialFrequency.rewardVideoCallbackSwitch) {
            loader.listener.onClick();
        }
        if (!RewardVideoLoader.reportedOnce[2]) {
            RewardVideoLoader.reportedOnce[2] = true;
            report();
        }
    }

    @Override
    public void onAdClose() {
        Log.d("RewardVideo", "loadRewardVideo_1_onAdClose");
        loader.listener.onClose();
    }

    @Override
    public void onVideoComplete() {
        Log.d("RewardVideo", "loadRewardVideo_1_onVideoComplete");
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        Log.d("RewardVideo", "loadRewardVideo_1_onRewardVerify_" + rewardVerify);
        loader.listener.onRewardVerify();
        if (!RewardVideoLoader.reportedOnce[1]) {
            RewardVideoLoader.reportedOnce[1] = true;
            report();
            ActionReporter.reportReward(loader.activity, loader.slotId, loader.userId, loader.cacheKey, loader.extraData);
        }
    }
}
