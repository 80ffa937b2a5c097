/*
 * Receives load and show events for the interstitial held in InterstitialAds.unifiedAd and turns
 * them into caller callbacks and ActionReporter reports. The constructor fixes all request data,
 * and startTime supplies the elapsed part of each report. On receipt it attaches the media
 * listener and, when enabled, the download confirmation, and then shows the ad; when there is no
 * ad it hands over to nextStep once or calls onFail once. It shares
 * InterstitialAds.unifiedLoadFailed and InterstitialAds.reported with other code, so reported[0]
 * records either a failure or the first exposure.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.qb_lib.limit.RewardFrequency;
import com.mirinor.qb_lib.limit.SlotFrequencyLimiter;
import com.mirinor.qb_lib.net.ActionReporter;
import com.mirinor.qb_lib.storage.DownloadConfirmHelper;

import java.util.Date;

final class UnifiedInterstitialLoadListener implements UnifiedInterstitialADListener {
    final int sdkId;
    final QbManager.IInteractionLoadListener listener;
    final Activity activity;
    final String myCodeId;
    final String orderNo;
    final String time;
    final Date startTime;
    final boolean isFullScreen;
    final AdLoader.NextStep nextStep;

    UnifiedInterstitialLoadListener(int sdkId, QbManager.IInteractionLoadListener listener, Activity activity, String myCodeId, String orderNo, String time, Date startTime, boolean isFullScreen, AdLoader.NextStep nextStep) {
        this.sdkId = sdkId;
        this.listener = listener;
        this.activity = activity;
        this.myCodeId = myCodeId;
        this.orderNo = orderNo;
        this.time = time;
        this.startTime = startTime;
        this.isFullScreen = isFullScreen;
        this.nextStep = nextStep;
    }

    /**
     * sdkId 2 uses RewardFrequency.interactionCallbackSwitch and any other value
     * SlotFrequencyLimiter.interactionCallbackSwitch; the result gates only the caller's
     * onExposure and onClicked.
     */
    private boolean isAllow() {
        return sdkId == 2 ? RewardFrequency.interactionCallbackSwitch : SlotFrequencyLimiter.interactionCallbackSwitch;
    }

    /**
     * The timing field is time, sdkId and elapsed milliseconds joined with no separator, so "t", 2
     * and 250 ms give "t2250".
     */
    private void report(String errorNum) {
        ActionReporter.reportAction(activity, myCodeId, sdkId, "", errorNum, orderNo, time + "" + sdkId + "" + (new Date().getTime() - startTime.getTime()));
    }

    @Override
    public void onADReceive() {
        Log.d("Interaction", "loadInterstitial_2_onADReceive");
        InterstitialAds.unifiedAd.setMediaListener(new InterstitialMediaListener(this));
        // The download confirmation dialog is attached before showing, and only while
        // DownloadConfirmHelper.confirmDownload is set.
        if (DownloadConfirmHelper.confirmDownload) {
            InterstitialAds.unifiedAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
        }
        if (isFullScreen) {
            InterstitialAds.unifiedAd.showFullScreenAD(activity);
        } else {
            InterstitialAds.unifiedAd.show();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d("Interaction", "loadInterstitial_2_onNoAD_" + adError.getErrorCode() + ":" + adError.getErrorMsg());
        if (nextStep != null) {
            // Only the first failure moves on; this class sets unifiedLoadFailed but never clears
            // it.
            if (!InterstitialAds.unifiedLoadFailed) {
                InterstitialAds.unifiedLoadFailed = true;
                nextStep.proceed();
            }
        } else {
            if (!InterstitialAds.reported[0]) {
                InterstitialAds.reported[0] = true;
                listener.onFail(adError.getErrorCode() + ":" + adError.getErrorMsg());
            }
        }
        report(adError.getErrorCode() + "" + adError.getErrorMsg());
    }

    @Override
    public void onADExposure() {
        Log.d("Interaction", "loadInterstitial_2_onADExposure");
        if (isAllow()) {
            listener.onExposure();
        }
        if (!InterstitialAds.reported[0]) {
            InterstitialAds.reported[0] = true;
            report("");
        }
    }

    @Override
    public void onADClicked() {
        Log.d("Interaction", "loadInterstitial_2_onADClicked");
        if (isAllow()) {
            listener.onClicked();
        }
        if (!InterstitialAds.reported[2]) {
            InterstitialAds.reported[2] = true;
            report("");
        }
    }

    @Override
    public void onADClosed() {
        Log.d("Interaction", "loadInterstitial_2_onADClosed");
        listener.onDismiss();
    }
}
