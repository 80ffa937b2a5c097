package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.PlaceholderAdView;
import standin.StandIn;

/**
 * Stand-in for the CSJ ad SDK's TTSplashAd: a loaded splash. Its view is the placeholder; once
 * shown it reports shown, and 3000 ms later time over. Close skips at once; a click on the box
 * reports clicked.
 */
public final class TTSplashAd {

    static final long COUNTDOWN_MS = 3000;

    private final Context context;
    private final AdSlot slot;
    private PlaceholderAdView view;
    private AdInteractionListener listener;
    private boolean ended;

    TTSplashAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view);

        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (view == null) {
            view = new PlaceholderAdView(context, slot.codeId, () -> {
                if (!ended && listener != null) listener.onAdClicked(view);
            }, () -> {
                if (!ended) {
                    ended = true;
                    if (listener != null) listener.onAdSkip();
                }
            }, () -> {
                if (listener != null) listener.onAdShow(view);
                StandIn.postDelayed(() -> {
                    if (!ended) {
                        ended = true;
                        if (listener != null) listener.onAdTimeOver();
                    }
                }, COUNTDOWN_MS);
            });
        }
        return view;
    }
}
