package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.PlaceholderAdView;
import standin.StandIn;

/**
 * Stand-in for the Kuaishou ad SDK's KsSplashScreenAd: getView gives the placeholder. Once shown
 * it reports show start and, 3000 ms later, show end; Close reports skipped at once; a click on
 * the box reports a click.
 */
public final class KsSplashScreenAd {

    static final long SHOW_MS = 3000;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();
    }

    private final long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        final boolean[] done = {false};
        return new PlaceholderAdView(context, String.valueOf(posId), () -> {
            if (!done[0]) listener.onAdClicked();
        }, () -> {
            if (!done[0]) {
                done[0] = true;
                listener.onSkippedAd();
            }
        }, () -> {
            listener.onAdShowStart();
            StandIn.postDelayed(() -> {
                if (!done[0]) {
                    done[0] = true;
                    listener.onAdShowEnd();
                }
            }, SHOW_MS);
        });
    }
}
