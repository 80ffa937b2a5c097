/*
 * Relays events from a TT full-screen video, shown as an interstitial, to the
 * FullScreenVideoListener's interaction listener. Show, click and video completion are forwarded
 * only while InterstitialFrequency.interactionCallbackSwitch is on. The first of each is also
 * reported once, guarded by InterstitialAds.reported slots 0, 2 and 1. Close is always forwarded,
 * and a skip only logs.
 */
package com.mirinor.qb_lib;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.mirinor.qb_lib.limit.InterstitialFrequency;
import com.mirinor.qb_lib.net.ActionReporter;

import java.util.Date;

final class FullScreenInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    final FullScreenVideoListener loader;

    FullScreenInteractionListener(FullScreenVideoListener loader) {
        this.loader = loader;
    }

    /**
     * Sends a report with network id 1, the loader's code and order number, and the loader's time
     * string followed by the milliseconds since its start date.
     */
    private void report() {
        ActionReporter.reportAction(loader.activity, loader.myCodeId, 1, "", "", loader.orderNo, loader.time + "" + (new Date().getTime() - loader.d.getTime()));
    }

    @Override
    public void onAdShow() {
        Log.d("Interaction", "loadInterstitial_1_onAdShow");
        if (InterstitialFrequency.interactionCallbackSwitch) {
            loader.tInteractionLoadListener.onExposure();
        }
        // The KS interstitial listener shares this slot, so only the first show across both is
        // reported, and this class never clears the slot.
        if (!InterstitialAds.reported[0]) {
            InterstitialAds.reported[0] = true;
            report();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d("Interaction", "loadInterstitial_1_onAdVideoBarClick");
        if (InterstitialFrequency.interactionCallbackSwitch) {
            loader.tInteractionLoadListener.onClicked();
        }
        if (!InterstitialAds.reported[2]) {
            InterstitialAds.reported[2] = true;
            report();
        }
    }

    @Override
    public void onAdClose() {
        Log.d("Interaction", "loadInterstitial_1_onAdClose");
        loader.tInteractionLoadListener.onDismiss();
    }

    @Override
    public void onVideoComplete() {
        Log.d("Interaction", "loadInterstitial_1_onVideoComplete");
        if (InterstitialFrequency.interactionCallbackSwitch) {
            loader.tInteractionLoadListener.onVideoComplete();
        }
        if (!InterstitialAds.reported[1]) {
            InterstitialAds.reported[1] = true;
            report();
        }
    }

    @Override
    public void onSkippedVideo() {
        Log.d("Interaction", "loadInterstitial_1_onSkippedVideo");
    }
}
