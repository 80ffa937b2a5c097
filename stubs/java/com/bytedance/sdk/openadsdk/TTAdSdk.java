package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the CSJ ad SDK's TTAdSdk: init records that it happened; getAdManager hands out the manager. */
public final class TTAdSdk {

    static boolean initialized;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        initialized = true;
        Log.d("TTAdSdk", "stand-in init, appId " + config.appId);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
