/*
 * Relays KS reward video events to the KsRewardListener's listener. Clicks are forwarded only
 * while NativeFrequency.rewardVideoCallbackSwitch is on, while page dismissal and reward
 * verification always are. The first click and first reward are each reported once through
 * RewardVideoLoader.reportedOnce slots 2 and 1, shared with the TT reward listener. The first
 * reward also sends a reward report.
 */
package com.mirinor.qb_lib;

import android.util.Log;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.mirinor.qb_lib.limit.NativeFrequency;
import com.mirinor.qb_lib.net.ActionReporter;

import java.util.Date;

final class KsRewardInteractionListener implements KsRewardVideoAd.RewardAdInteractionListener {
    final KsRewardListener loader;

    KsRewardInteractionListener(KsRewardListener loader) {
        this.loader = loader;
    }

    /**
     * Network id 5. cacheKey fills the order argument, and actionTag plus the elapsed milliseconds
     * since startTime fills the time argument.
     */
    private void report() {
        ActionReporter.reportAction(loader.activity, loader.slotId, 5, "", "", loader.cacheKey,
                loader.actionTag + "" + (new Date().getTime() - loader.startTime.getTime()));
    }

    @Override
    public void onAdClicked() {
        Log.d("RewardVideo", "loadRewardVideo_5_onAdClicked");
        if (NativeFrequency.rewardVideoCallbackSwitch) {
            loader.listener.onClick();
        }
        if (!RewardVideoLoader.reportedOnce[2]) {
            RewardVideoLoader.reportedOnce[2] = true;
            report();
        }
    }

    @Override
    public void onPageDismiss() {
        Log.d("RewardVideo", "loadRewardVideo_5_onPageDismiss");
        loader.listener.onClose();
    }

    /**
     * Video end only logs; the reward is handled in onRewardVerify.
     */
    @Override
    public void onVideoPlayEnd() {
        Log.d("RewardVideo", "loadRewardVideo_5_onVideoPlayEnd");
    }

    @Override
    public void onRewardVerify() {
        Log.d("RewardVideo", "loadRewardVideo_5_onRewardVerify");
        loader.listener.onRewardVerify();
        if (!RewardVideoLoader.reportedOnce[1]) {
            RewardVideoLoader.reportedOnce[1] = true;
            report();
            ActionReporter.reportReward(loader.activity, loader.slotId, loader.userId, loader.cacheKey, loader.extraData);
        }
    }
}
