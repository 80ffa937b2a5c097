package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.FullScreenPlay;

/**
 * Stand-in for the CSJ ad SDK's TTFullScreenVideoAd: a loaded full-screen video. Show plays it with
 * standin.FullScreenPlay: show, then after 1000 ms video complete and close; Close before the end
 * reports skipped, then close.
 */
public final class TTFullScreenVideoAd {

    private final AdSlot slot;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The scene and its name are not needed by the stand-in. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        final boolean[] completed = {false};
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
                completed[0] = true;
                if (listener != null) listener.onVideoComplete();
            }

            @Override
            public void onClose() {
                if (listener == null) return;
                if (!completed[0]) listener.onSkippedVideo();
                listener.onAdClose();
            }
        });
    }
}
