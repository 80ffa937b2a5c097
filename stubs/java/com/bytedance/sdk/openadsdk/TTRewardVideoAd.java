package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.FullScreenPlay;

/**
 * Stand-in for the CSJ ad SDK's TTRewardVideoAd: a loaded reward video. Show plays it with
 * standin.FullScreenPlay: show, then after 1000 ms video complete, reward verify and close.
 */
public final class TTRewardVideoAd {

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    /** 0: an ordinary reward video. */
    public int getRewardVideoAdType() {
        // This value is fixed here, whereas the real SDK gives the type of the ad it received.
        return 0;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        FullScreenPlay.play(activity, slot.codeId, new FullScreenPlay.Events() {
            @Override
            public void onShow() {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdVideoBarClick();
            }

            @Override
            public void onComplete() {
                if (listener != null) listener.onVideoComplete();
            }

            @Override
            public void onReward() {
                // Verification always passes here with the slot's own amount and name, whereas the
                // real SDK can report false.
                if (listener != null) listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
            }

            @Override
            public void onClose() {
                if (listener != null) listener.onAdClose();
            }
        });
    }
}
