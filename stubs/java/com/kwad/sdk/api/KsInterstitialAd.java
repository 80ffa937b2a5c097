package com.kwad.sdk.api;

import android.app.Activity;

import standin.FullScreenPlay;

/**
 * Stand-in for the Kuaishou ad SDK's KsInterstitialAd: a loaded interstitial. Show plays it full
 * screen (standin.FullScreenPlay) and reports to the interaction listener.
 */
public final class KsInterstitialAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onVideoPlayEnd();
    }

    private final long posId;
    private AdInteractionListener listener;

    KsInterstitialAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The play config is ignored here, whereas the real SDK takes play options such as landscape
     * or sound from it.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        FullScreenPlay.play(activity, String.valueOf(posId), new FullScreenPlay.Events() {
            @Override
            public void onShow() {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onComplete() {
                if (listener != null) listener.onVideoPlayEnd();
            }

            @Override
            public void onClose() {
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
