/*
 * Unlike the Kuaishou SDK, isAdEnable here is always true, and showRewardVideoAd ignores its
 * KsVideoPlayConfig, so orientation and sound settings change nothing.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import standin.FullScreenPlay;

/**
 * Stand-in for the Kuaishou ad SDK's KsRewardVideoAd: a loaded reward video, always enabled.
 * Show plays it full screen (standin.FullScreenPlay) and reports to the interaction listener.
 */
public final class KsRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayEnd();

        void onRewardVerify();
    }

    private final long posId;
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        FullScreenPlay.play(activity, String.valueOf(posId), new FullScreenPlay.Events() {
            @Override
            public void onClick() {
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onComplete() {
                if (listener != null) listener.onVideoPlayEnd();
            }

            @Override
            public void onReward() {
                if (listener != null) listener.onRewardVerify();
            }

            @Override
            public void onClose() {
                if (listener != null) listener.onPageDismiss();
            }
        });
    }
}
