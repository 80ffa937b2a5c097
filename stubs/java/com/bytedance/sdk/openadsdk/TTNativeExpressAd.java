package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.PlaceholderAdView;
import standin.StandIn;

/**
 * Stand-in for the CSJ ad SDK's TTNativeExpressAd: a loaded express ad (banner, feed, draw).
 * render() posts render success with the placeholder as the view; the view reports shown once
 * attached, a click on the box reports clicked, and Close reports the dislike callback's selected.
 */
public final class TTNativeExpressAd {

    private final Context context;
    private final AdSlot slot;
    private PlaceholderAdView view;
    private ExpressAdInteractionListener listener;
    private DislikeCallback dislike;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view);

        void onAdShow(View view);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface DislikeCallback {
        void onSelected(int position, String value);

        void onCancel();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The activity is where the dislike choice would be asked; the stand-in's Close chooses at once. */
    public void setDislikeCallback(Activity activity, DislikeCallback callback) {
        this.dislike = callback;
    }

    public void render() {
        if (view == null) {
            view = new PlaceholderAdView(context, slot.codeId, () -> {
                if (!destroyed && listener != null) listener.onAdClicked(view);
            }, () -> {
                if (!destroyed && dislike != null) dislike.onSelected(0, "Close");
            }, () -> {
                if (!destroyed && listener != null) listener.onAdShow(view);
            });
        }
        StandIn.post(() -> {
            if (!destroyed && listener != null) listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        });
    }

    public void destroy() {
        destroyed = true;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
