package com.kwad.sdk.api;

import android.content.Context;

/**
 * Stand-in for the Kuaishou ad SDK's KsAdSDK: init marks the SDK ready (loads made before it
 * fail with code 330004) and getLoadManager hands out the one load manager.
 */
public final class KsAdSDK {

    private static volatile boolean initialised;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private KsAdSDK() {
    }

    /**
     * Config ignored, unlike the real init.
     */
    public static void init(Context context, SdkConfig config) {
        initialised = true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    static boolean isInitialised() {
        return initialised;
    }
}
