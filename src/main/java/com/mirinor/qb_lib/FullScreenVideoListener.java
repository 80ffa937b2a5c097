/*
 * Receives the result of one full-screen video load started by
 * InterstitialAds.loadTtFullScreenVideo and carries that call's context to the callbacks: the
 * caller's listener, the next step, the codes and the start Date. On failure it either advances
 * the fallback chain or tells the caller, then reports the error. On success it registers the ad
 * in InterstitialAds.pendingAds, wires it to FullScreenInteractionListener and shows it at once.
 * It reads and sets the static flags InterstitialAds.ttLoadFailed and reported.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.net.ActionReporter;

import java.util.Date;

final class FullScreenVideoListener implements TTAdNative.FullScreenVideoAdListener {
    /**
     * When non-null, failures advance this chain; when null, they go to
     * tInteractionLoadListener.onFail instead.
     */
    final AdLoader.NextStep nextStep;
    final QbManager.IInteractionLoadListener tInteractionLoadListener;
    final Activity activity;
    final String myCodeId;
    final String orderNo;
    final String time;
    /**
     * The moment the load was requested; each report appends the milliseconds elapsed since then.
     */
    final Date d;

    FullScreenVideoListener(AdLoader.NextStep nextStep, QbManager.IInteractionLoadListener tInteractionLoadListener, Activity activity, String myCodeId, String orderNo, String time, Date d) {
        this.nextStep = nextStep;
        this.tInteractionLoadListener = tInteractionLoadListener;
        this.activity = activity;
        this.myCodeId = myCodeId;
        this.orderNo = orderNo;
        this.time = time;
        this.d = d;
    }

    @Override
    public void onError(int code, String message) {
        Log.d("Interaction", "loadInterstitial_1_onError_" + code + ":" + message);
        // loadTtFullScreenVideo resets ttLoadFailed on every call, so the chain advances at most
        // once per load even if the SDK reports several errors.
        if (nextStep != null) {
            if (!InterstitialAds.ttLoadFailed) {
                InterstitialAds.ttLoadFailed = true;
                nextStep.proceed();
            }
        } else {
            if (!InterstitialAds.reported[0]) {
                InterstitialAds.reported[0] = true;
                tInteractionLoadListener.onFail(code + ":" + message);
            }
        }
        // Runs whichever branch was taken. The last argument joins time and the elapsed
        // milliseconds, so time "T" after 420 ms gives "T420".
        ActionReporter.reportAction(activity, myCodeId, 1, "", code + "" + message, orderNo, time + "" + (new Date().getTime() - d.getTime()));
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        Log.d("Interaction", "loadInterstitial_1_onFullScreenVideoLoad");
        QbData qbData = new QbData();
        qbData.data = ad;
        // Registered before showing so that InterstitialAds.destroyAll can later drop the
        // reference.
        InterstitialAds.pendingAds.add(qbData);
        // The interaction listener is attached before showFullScreenVideoAd is called.
        ad.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener(this));
        ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
    }

    @Override
    public void onFullScreenVideoCached() {
        Log.d("Interaction", "loadInterstitial_1_onFullScreenVideoCached");
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        Log.d("Interaction", "loadInterstitial_1_onFullScreenVideoCached");
    }
}
