package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import standin.PlaceholderAdView;
import standin.StandIn;

/**
 * Stand-in for the GDT ad SDK's NativeExpressADView: one loaded express ad, a view the caller
 * adds to its container. render() puts the placeholder inside it and posts onRenderSuccess
 * (onRenderFail once destroyed); exposure once shown, a click on the box reports onADClicked,
 * Close takes the placeholder away and reports onADClosed.
 */
public class NativeExpressADView extends FrameLayout {

    private final ADSize size;
    private final String slotId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, ADSize size, String slotId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void render() {
        StandIn.post(() -> {
            if (destroyed) {
                listener.onRenderFail(this);
                return;
            }
            removeAllViews();
            int height = size != null && size.height > 0
                    ? (int) (size.height * getResources().getDisplayMetrics().density) : LayoutParams.WRAP_CONTENT;
            addView(new PlaceholderAdView(getContext(), slotId, () -> {
                if (!destroyed) listener.onADClicked(this);
            }, () -> {
                if (destroyed) return;
                removeAllViews();
                listener.onADClosed(this);
            }, () -> {
                if (!destroyed) listener.onADExposure(this);
            }), new LayoutParams(LayoutParams.MATCH_PARENT, height));
            listener.onRenderSuccess(this);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
