package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * Stand-in for the GDT ad SDK's NativeExpressAD (feed and draw express ads). loadAD(n) posts
 * onADLoaded with n views (at least 1) for an all-digit slot id, onNoAD otherwise; each view
 * reports its render, exposure, click and close to the same listener.
 */
public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);
    }

    private final Context context;
    private final ADSize size;
    private final String slotId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String slotId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        StandIn.post(() -> {
            if (!StandIn.fills(slotId)) {
                listener.onNoAD(new AdError(5004, "no ad for slot id " + slotId));
                return;
            }
            List<NativeExpressADView> list = new ArrayList<>();
            for (int i = 0; i < Math.max(count, 1); i++) {
                list.add(new NativeExpressADView(context, size, slotId, listener));
            }
            listener.onADLoaded(list);
        });
    }
}
