package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.PlaceholderAdView;
import standin.StandIn;

/**
 * Stand-in for the GDT ad SDK's SplashAD. An all-digit slot id loads (onADLoaded), anything
 * else reports onNoAD. Shown, the placeholder goes into the container: onADPresent, exposure
 * once attached and shown, and after the countdown (the fetch delay, or 3000 ms when 0)
 * onADDismissed. Close, or a click on the skip container when one is given, dismisses at once.
 */
public class SplashAD {

    private final Activity activity;
    private final View skipContainer;
    private final String slotId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private boolean loaded;
    private boolean shown;
    private boolean dismissed;
    private PlaceholderAdView view;

    public SplashAD(Activity activity, View skipContainer, String slotId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipContainer = skipContainer;
        this.slotId = slotId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        fetch(container);
    }

    public void fetchAdOnly() {
        fetch(null);
    }

    public void showAd(final ViewGroup container) {
        StandIn.post(() -> {
            if (loaded) {
                show(container);
            } else {
                listener.onNoAD(new AdError(4014, "splash not loaded, slot id " + slotId));
            }
        });
    }

    private void fetch(final ViewGroup container) {
        StandIn.post(() -> {
            if (!StandIn.fills(slotId)) {
                listener.onNoAD(new AdError(5004, "no ad for slot id " + slotId));
                return;
            }
            loaded = true;
            listener.onADLoaded();
            if (container != null) show(container);
        });
    }

    private void show(ViewGroup container) {
        if (shown) return;
        shown = true;
        view = new PlaceholderAdView(activity, slotId, () -> {
            if (!dismissed) listener.onADClicked();
        }, this::dismiss, () -> {
            if (!dismissed) listener.onADExposure();
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (skipContainer != null) skipContainer.setOnClickListener(v -> dismiss());
        listener.onADPresent();
        StandIn.postDelayed(this::dismiss, fetchDelay > 0 ? fetchDelay : 3000);
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        listener.onADDismissed();
    }
}
