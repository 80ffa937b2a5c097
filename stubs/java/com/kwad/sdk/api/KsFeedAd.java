package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.PlaceholderAdView;

/**
 * Stand-in for the Kuaishou ad SDK's KsFeedAd: getFeedView gives the placeholder (one per ad).
 * It reports show once attached and shown, a click on the box as a click, Close as dislike.
 */
public final class KsFeedAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    private final long posId;
    private AdInteractionListener listener;
    private View view;

    KsFeedAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (view == null) {
            view = new PlaceholderAdView(context, String.valueOf(posId), () -> {
                if (listener != null) listener.onAdClicked();
            }, () -> {
                if (listener != null) listener.onDislikeClicked();
            }, () -> {
                if (listener != null) listener.onAdShow();
            });
        }
        return view;
    }
}
