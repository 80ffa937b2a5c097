package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the CSJ ad SDK's TTAdManager: makes the TTAdNative that loads ads. */
public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        if (!TTAdSdk.initialized) {
            Log.w("TTAdSdk", "createAdNative before TTAdSdk.init");
        }
        return new TTAdNative(context);
    }
}
