/*
 * Relays KS interstitial events to the KsInterstitialListener's interaction listener. Click, show
 * and video end are forwarded only while NativeFrequency.interactionCallbackSwitch is on, and
 * close always is. The first click, show and video end are each reported once through
 * InterstitialAds.reported slots 2, 0 and 1. This is the same array the TT full-screen listener
 * uses, so whichever listener sees an event first claims its slot.
 */
package com.mirinor.qb_lib;

import android.util.Log;

import com.kwad.sdk.api.KsInterstitialAd;
import com.mirinor.qb_lib.limit.NativeFrequency;
import com.mirinor.qb_lib.net.ActionReporter;

import java.util.Date;

final class KsInteractionListener implements KsInterstitialAd.AdInteractionListener {
    final KsInterstitialListener loader;

    KsInteractionListener(KsInterstitialListener loader) {
        this.loader = loader;
    }

    /**
     * Report with network id 5, using the loader's time string followed by the milliseconds since
     * its start date.
     */
    private void report() {
        ActionReporter.reportAction(loader.activity, loader.myCodeId, 5, "", "", loader.orderNo, loader.time + "" + (new Date().getTime() - loader.d.getTime()));
    }

    @Override
    public void onAdClicked() {
        Log.d("Interaction", "loadInterstitial_5_onAdClicked");
        if (NativeFrequency.interactionCallbackSwitch) {
            loader.tInteractionLoadListener.onClicked();
        }
        if (!InterstitialAds.reported[2]) {
            InterstitialAds.reported[2] = true;
            report();
        }
    }

    @Override
    public void onAdShow() {
        Log.d("Interaction", "loadInterstitial_5_onAdShow");
        if (NativeFrequency.interactionCallbackSwitch) {
            loader.tInteractionLoadListener.onExposure();
        }
        if (!InterstitialAds.reported[0]) {
            InterstitialAds.reported[0] = true;
            report();
        }
    }

    /**
     * Close is not gated by the switch, so a dismissal always reaches the listener.
     */
    @Override
    public void onAdClosed() {
        Log.d("Interaction", "loadInterstitial_5_onAdClosed");
        loader.tInteractionLoadListener.onDismiss();
    }

    @Override
    public void onVideoPlayEnd() {
        Log.d("Interaction", "loadInterstitial_5_onVideoPlayEnd");
        if (NativeFrequency.interactionCallbackSwitch) {
            loader.tInteractionLoadListener.onVideoComplete();
        }
        if (!InterstitialAds.reported[1]) {
            InterstitialAds.reported[1] = true;
            report();
        }
    }
}
