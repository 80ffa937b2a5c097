package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * Stand-in for the CSJ ad SDK's TTAdNative: loads ads. A numeric code id fills; any other fails
 * through the listener's onError with a code and a message naming the id. Every callback is posted.
 */
public final class TTAdNative {

    static final int NO_FILL = 20001;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /** What every load shares: the error callback. */
    private interface Fail {
        void onError(int code, String message);
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        if (fails(slot, listener::onError)) return;
        final TTRewardVideoAd ad = new TTRewardVideoAd(slot);
        StandIn.post(() -> {
            listener.onRewardVideoAdLoad(ad);
            // Both cached callbacks follow the load in the same post, with nothing downloaded; the
            // real SDK sends them only once the video file is cached.
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        if (fails(slot, listener::onError)) return;
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
        StandIn.post(() -> {
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    /** The timeout is not needed: the stand-in answers at once. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        if (fails(slot, listener::onError)) return;
        final TTSplashAd ad = new TTSplashAd(context, slot);
        StandIn.post(() -> listener.onSplashAdLoad(ad));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(AdSlot slot, final NativeExpressAdListener listener) {
        if (fails(slot, listener::onError)) return;
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add(new TTNativeExpressAd(context, slot));
        }
        StandIn.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    /** Posts the failure, if the code id does not fill, and says whether it did not. */
    private static boolean fails(AdSlot slot, final Fail fail) {
        if (StandIn.fills(slot.codeId)) return false;
        final String message = "no ad for code id " + slot.codeId;
        // Every failure here has code 20001 and this message, whereas the real SDK reports varied
        // codes and messages from its ad server.
        StandIn.post(() -> fail.onError(NO_FILL, message));
        return true;
    }
}
