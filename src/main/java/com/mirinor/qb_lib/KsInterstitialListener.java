/*
 * Receives the outcome of an interstitial load started by InterstitialAds.loadKsInterstitial and
 * keeps that call's context for the callbacks and for a retry. On error code 330004 during a first
 * attempt, it re-initialises the SDK and schedules a KsRetryRunnable on the main handler instead
 * of failing. Any other error advances the fallback chain or reaches the caller once, and is
 * reported with sdk id 5. A successful load shows the first returned ad at once, with sound off.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.net.ActionReporter;

import java.util.Date;
import java.util.List;

final class KsInterstitialListener implements KsLoadManager.InterstitialAdListener {
    /**
     * When true, no retry is attempted, so a second 330004 error takes the normal failure path.
     */
    final boolean retryFlag;
    final Activity activity;
    final String time;
    final String orderNo;
    final String myCodeId;
    final String codeId;
    final QbManager.IInteractionLoadListener tInteractionLoadListener;
    final AdLoader.NextStep nextStep;
    /**
     * Start of this load; reports append the milliseconds elapsed since then.
     */
    final Date d;

    KsInterstitialListener(boolean retryFlag, Activity activity, String time, String orderNo, String myCodeId, String codeId, QbManager.IInteractionLoadListener tInteractionLoadListener, AdLoader.NextStep nextStep, Date d) {
        this.retryFlag = retryFlag;
        this.activity = activity;
        this.time = time;
        this.orderNo = orderNo;
        this.myCodeId = myCodeId;
        this.codeId = codeId;
        this.tInteractionLoadListener = tInteractionLoadListener;
        this.nextStep = nextStep;
        this.d = d;
    }

    @Override
    public void onError(int code, String msg) {
        Log.d("Interaction", "loadInterstitial_5_onError_" + code + ":" + msg);
        // This branch sends no report and calls neither nextStep nor the caller.
        if (!retryFlag && code == 330004) {
            // SDK not ready: initialise it and retry once shortly after
            AdLoader.initKsSdk(activity);
            Runnable r = new KsRetryRunnable(this);
            // The retry runs 200 ms later on AdLoader.mainHandler and receives this listener,
            // which holds the original arguments.
            AdLoader.mainHandler.postDelayed(r, 200);
        } else {
            if (nextStep != null) {
                // loadKsInterstitial resets ksLoadFailed, so the chain advances once per load.
                if (!InterstitialAds.ksLoadFailed) {
                    InterstitialAds.ksLoadFailed = true;
                    nextStep.proceed();
                }
            } else {
                if (!InterstitialAds.reported[0]) {
                    InterstitialAds.reported[0] = true;
                    tInteractionLoadListener.onFail(code + ":" + msg);
                }
            }
            // Every error that does not trigger a retry is reported; the last field is time
            // followed by the elapsed milliseconds.
            ActionReporter.reportAction(activity, myCodeId, 5, "", code + "" + msg, orderNo, time + "" + (new Date().getTime() - d.getTime()));
        }
    }

    @Override
    public void onRequestResult(int i) {
        Log.d("Interaction", "loadInterstitial_5_onRequestResult");
    }

    @Override
    public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
        Log.d("Interaction", "loadInterstitial_5_onInterstitialLoad");
        // A null or empty list ends here with no callback, report or fallback. Only the first ad
        // of a longer list is used.
        if (list != null && list.size() > 0) {
            KsInterstitialAd ksInterstitialAd = list.get(0);
            QbData qbData = new QbData();
            qbData.data = ksInterstitialAd;
            // Added to pendingAds before the ad is shown.
            InterstitialAds.pendingAds.add(qbData);
            ksInterstitialAd.setAdInteractionListener(new KsInteractionListener(this));
            // Playback starts with sound off.
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().videoSoundEnable(false).build();
            ksInterstitialAd.showInterstitialAd(activity, config);
        }
    }
}
