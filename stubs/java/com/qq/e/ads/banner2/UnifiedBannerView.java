package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.PlaceholderAdView;
import standin.StandIn;

/**
 * Stand-in for the GDT ad SDK's UnifiedBannerView: the banner's own view, added to the container
 * by the caller. loadAD, for an all-digit slot id, puts the placeholder inside it and posts
 * onADReceive (onNoAD otherwise); exposure once shown, a click on the box reports onADClicked,
 * Close takes the placeholder away and reports onADClosed.
 */
public class UnifiedBannerView extends FrameLayout {

    private final String slotId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String slotId, UnifiedBannerADListener listener) {
        super(activity);
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (destroyed) return;
            if (!StandIn.fills(slotId)) {
                listener.onNoAD(new AdError(5004, "no ad for slot id " + slotId));
                return;
            }
            removeAllViews();
            addView(new PlaceholderAdView(getContext(), slotId, () -> {
                if (!destroyed) listener.onADClicked();
            }, () -> {
                if (destroyed) return;
                removeAllViews();
                listener.onADClosed();
            }, () -> {
                if (!destroyed) listener.onADExposure();
            }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            listener.onADReceive();
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
