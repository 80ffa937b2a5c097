/*
 * Handles the video playback events of a unified interstitial ad, reading the caller listener,
 * next step, codes and start time from the UnifiedInterstitialLoadListener passed in. Completion
 * is forwarded to the caller only when the frequency switch for the ad's sdkId is on, and it is
 * reported once. A video error either advances the fallback chain or reaches the caller once, and
 * is then reported. Readiness goes straight to the caller; the other events are only logged.
 */
package com.mirinor.qb_lib;

import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.mirinor.qb_lib.limit.RewardFrequency;
import com.mirinor.qb_lib.limit.SlotFrequencyLimiter;
import com.mirinor.qb_lib.net.ActionReporter;

import java.util.Date;

class InterstitialMediaListener implements UnifiedInterstitialMediaListener {
    final UnifiedInterstitialLoadListener loader;

    InterstitialMediaListener(UnifiedInterstitialLoadListener loader) {
        this.loader = loader;
    }

    @Override
    public void onVideoComplete() {
        Log.d("Interaction", "loadInterstitial_2_onVideoComplete");
        boolean isAllow = false;
        // sdkId 2 is gated by RewardFrequency; any other id is gated by SlotFrequencyLimiter.
        if (loader.sdkId == 2) {
            isAllow = RewardFrequency.interactionCallbackSwitch;
        } else {
            isAllow = SlotFrequencyLimiter.interactionCallbackSwitch;
        }
        if (isAllow) {
            loader.listener.onVideoComplete();
        }
        // reported[1] lets the completion report fire only once, independent of whether the caller
        // was notified.
        if (!InterstitialAds.reported[1]) {
            InterstitialAds.reported[1] = true;
            // The last field joins time, sdkId and the elapsed milliseconds, so "T", 2 and 350
            // give "T2350".
            ActionReporter.reportAction(loader.activity, loader.myCodeId, loader.sdkId, "", "", loader.orderNo, loader.time + "" + loader.sdkId + "" + (new Date().getTime() - loader.startTime.getTime()));
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        Log.d("Interaction", "loadInterstitial_2_onVideoError_" + adError.getErrorCode() + ":" + adError.getErrorMsg());
        if (loader.nextStep != null) {
            // unifiedLoadFailed is reset by loadUnifiedInterstitial, so one load advances the
            // chain at most once.
            if (!InterstitialAds.unifiedLoadFailed) {
                InterstitialAds.unifiedLoadFailed = true;
                loader.nextStep.proceed();
            }
        } else {
            if (!InterstitialAds.reported[0]) {
                InterstitialAds.reported[0] = true;
                loader.listener.onFail(adError.getErrorCode() + ":" + adError.getErrorMsg());
            }
        }
        // Sent for every video error, including repeats that the flags kept from reaching the
        // caller.
        ActionReporter.reportAction(loader.activity, loader.myCodeId, loader.sdkId, "", adError.getErrorCode() + "" + adError.getErrorMsg(), loader.orderNo, loader.time + "" + loader.sdkId + "" + (new Date().getTime() - loader.startTime.getTime()));
    }

    @Override
    public void onVideoInit() {
        Log.d("Interaction", "loadInterstitial_2_onVideoInit");
    }

    @Override
    public void onVideoLoading() {
        Log.d("Interaction", "loadInterstitial_2_onVideoLoading");
    }

    @Override
    public void onVideoPageClose() {
        Log.d("Interaction", "loadInterstitial_2_onVideoPageClose");
    }

    @Override
    public void onVideoPageOpen() {
        Log.d("Interaction", "loadInterstitial_2_onVideoPageOpen");
    }

    @Override
    public void onVideoPause() {
        Log.d("Interaction", "loadInterstitial_2_onVideoPause");
    }

    @Override
    public void onVideoReady(long l) {
        Log.d("Interaction", "loadInterstitial_2_onVideoReady");
        // Forwarded without any frequency check, unlike completion.
        loader.listener.onVideoReady();
    }

    @Override
    public void onVideoStart() {
        Log.d("Interaction", "loadInterstitial_2_onVideoStart");
    }
}
