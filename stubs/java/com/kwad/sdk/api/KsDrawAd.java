package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.PlaceholderAdView;

/**
 * Stand-in for the Kuaishou ad SDK's KsDrawAd: getDrawView gives the placeholder (one per ad).
 * It reports show once attached and shown and a click on the box as a click.
 */
public final class KsDrawAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();
    }

    private final long posId;
    private AdInteractionListener listener;
    private View view;

    KsDrawAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (view == null) {
            view = new PlaceholderAdView(context, String.valueOf(posId), () -> {
                if (listener != null) listener.onAdClicked();
            }, null, () -> {
                if (listener != null) listener.onAdShow();
            });
        }
        return view;
    }
}
