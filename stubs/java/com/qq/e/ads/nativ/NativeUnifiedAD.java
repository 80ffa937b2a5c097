package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * Stand-in for the GDT ad SDK's NativeUnifiedAD. loadData(n) posts onADLoaded with n ads (at
 * least 1) for an all-digit slot id, alternating image (pattern 1) and video (pattern 2) ads;
 * onNoAD otherwise.
 */
public class NativeUnifiedAD {

    private final String slotId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String slotId, NativeADUnifiedListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadData(final int count) {
        StandIn.post(() -> {
            if (!StandIn.fills(slotId)) {
                listener.onNoAD(new AdError(5004, "no ad for slot id " + slotId));
                return;
            }
            List<NativeUnifiedADData> list = new ArrayList<>();
            for (int i = 0; i < Math.max(count, 1); i++) {
                list.add(new NativeUnifiedADData(slotId, i, i % 2 == 0 ? 1 : 2));
            }
            listener.onADLoaded(list);
        });
    }
}
