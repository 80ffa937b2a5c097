package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIn;

/**
 * Stand-in for the Kuaishou ad SDK's KsLoadManager: loads ads for a KsScene. Before KsAdSDK.init
 * every load fails with code 330004; after it a posId above 0 fills and any other fails through
 * onError with a message naming the id. Every callback is posted to the main looper.
 */
public final class KsLoadManager {

    static final int CODE_NOT_INIT = 330004;
    static final int CODE_NO_AD = 40003;

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> list);
    }

    /** What every load shares: the error callback. */
    private interface Fail {
        void onError(int code, String msg);
    }

    KsLoadManager() {
    }

    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        if (fails(scene, listener::onError)) return;
        final long posId = scene.posId;
        StandIn.post(() -> {
            // The count is fixed at 1 here, whereas the real SDK reports how many ads its server
            // returned.
            listener.onRequestResult(1);
            listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(posId)));
        });
    }

    public void loadInterstitialAd(KsScene scene, final InterstitialAdListener listener) {
        if (fails(scene, listener::onError)) return;
        final long posId = scene.posId;
        StandIn.post(() -> {
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(posId)));
        });
    }

    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        if (fails(scene, listener::onError)) return;
        final long posId = scene.posId;
        StandIn.post(() -> listener.onSplashScreenAdLoad(new KsSplashScreenAd(posId)));
    }

    public void loadConfigFeedAd(KsScene scene, final FeedAdListener listener) {
        if (fails(scene, listener::onError)) return;
        final List<KsFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < scene.adNum; i++) ads.add(new KsFeedAd(scene.posId));
        StandIn.post(() -> listener.onFeedAdLoad(ads));
    }

    public void loadDrawAd(KsScene scene, final DrawAdListener listener) {
        if (fails(scene, listener::onError)) return;
        final List<KsDrawAd> ads = new ArrayList<>();
        for (int i = 0; i < scene.adNum; i++) ads.add(new KsDrawAd(scene.posId));
        StandIn.post(() -> listener.onDrawAdLoad(ads));
    }

    /** Posts the failure, if any, and says whether there was one. */
    private static boolean fails(KsScene scene, final Fail fail) {
        if (!KsAdSDK.isInitialised()) {
            StandIn.post(() -> fail.onError(CODE_NOT_INIT, "SDK not initialised"));
            return true;
        }
        final long posId = scene.posId;
        if (posId <= 0) {
            StandIn.post(() -> fail.onError(CODE_NO_AD, "no ad for posId " + posId));
            return true;
        }
        return false;
    }
}
