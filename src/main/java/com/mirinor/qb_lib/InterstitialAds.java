/*
 * Starts interstitial loads on three ad SDKs, each through its own listener class, and keeps the
 * static state those listeners share. Each loader skips to nextStep when its code id is empty.
 * Otherwise it records a start Date, resets its network's failure flag and hands the call context
 * to a new listener. The flags ttLoadFailed, unifiedLoadFailed and ksLoadFailed keep the fallback
 * chain from advancing twice for one load, while reported guards one-time callbacks and reports.
 * pendingAds gathers ad objects so that destroyAll can release them in one pass.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.mob.utils.ValueUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InterstitialAds {

    /**
     * One-shot guards read by the listeners. Slot 0 is set when a failure is passed to the caller,
     * and slot 1 when a completion report is sent. Nothing in this class clears them.
     */
    public static boolean[] reported = new boolean[]{false, false, false};

    /**
     * Holds ad objects until destroyAll runs. TT and Ks ads are added by their listeners once they
     * load; the unified ad is added here as soon as loading begins.
     */
    final static List<QbData> pendingAds = new ArrayList<>();
    static boolean ttLoadFailed = false;
    static boolean unifiedLoadFailed = false;
    /**
     * The most recent unified ad; each loadUnifiedInterstitial call replaces it.
     */
    static UnifiedInterstitialAD unifiedAd = null;
    static boolean ksLoadFailed = false;

    public static void loadTtFullScreenVideo(
            final String time, final String orderNo, final String myCodeId, String codeId, int width,
            final Activity activity, QbManager.IInteractionLoadListener iInteractionLoadListener, AdLoader.NextStep nextStep) {
        // An empty code id skips this network: control passes to nextStep, and if there is none
        // the caller gets no callback at all.
        if (codeId.isEmpty()) {
            Log.d("Interaction", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        final Date d = new Date();
        // Reset for each load so the listener's onError can advance the chain once for this
        // request.
        ttLoadFailed = false;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setExpressViewAcceptedSize(width, 0).setSupportDeepLink(true).setOrientation(TTAdConstant.VERTICAL).build();
        // The ad native is created from the application context; the Activity itself goes to the
        // listener, which uses it for showing.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        adNative.loadFullScreenVideoAd(adSlot, new FullScreenVideoListener(nextStep, iInteractionLoadListener, activity, myCodeId, orderNo, time, d));
    }

    public static void loadUnifiedInterstitial(final boolean isFullScreen, final int sdkId, final String time, final String orderNo, final String myCodeId, String codeId, final Activity activity, QbManager.IInteractionLoadListener iInteractionLoadListener, final AdLoader.NextStep nextStep) {
        if (codeId.isEmpty()) {
            Log.d("Interaction", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        final Date d = new Date();
        // Reset for each load; InterstitialMediaListener checks it before advancing the chain.
        unifiedLoadFailed = false;
        UnifiedInterstitialLoadListener l = new UnifiedInterstitialLoadListener(sdkId, iInteractionLoadListener, activity, myCodeId, orderNo, time, d, isFullScreen, nextStep);
        unifiedAd = new UnifiedInterstitialAD(activity, codeId, l);
        // isFullScreen decides which of the two load methods runs on the same ad object.
        if (isFullScreen) {
            unifiedAd.loadFullScreenAD();
        } else {
            unifiedAd.loadAD();
        }
        // Registered right after the load request rather than on success, so destroyAll also
        // destroys ads that never loaded.
        QbData qbData = new QbData();
        qbData.data = unifiedAd;
        pendingAds.add(qbData);
    }

    public static void loadKsInterstitial(
            final boolean retryFlag, final String time, final String orderNo, final String myCodeId, final String codeId,
            final Activity activity,
            final QbManager.IInteractionLoadListener tInteractionLoadListener, final AdLoader.NextStep nextStep
    ) {
        if (codeId.isEmpty()) {
            Log.d("Interaction", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        final Date d = new Date();
        // Reset for each load so KsInterstitialListener advances the chain at most once for this
        // request.
        ksLoadFailed = false;
        KsScene kScene
                = new KsScene.Builder(ValueUtils.getLong(codeId)) // 此处传入快手广告的posId，即Kwai-posId
                .build();
        // retryFlag travels to KsInterstitialListener, which only attempts a retry while it is
        // false.
        KsAdSDK.getLoadManager().loadInterstitialAd(kScene, new KsInterstitialListener(retryFlag, activity, time, orderNo, myCodeId, codeId, tInteractionLoadListener, nextStep, d));
    }

    public static void destroyAll() {
        // Each type check has its own try, so an exception for one ad does not skip the rest.
        for (QbData qbData : pendingAds) {
            try {
                if (qbData.data instanceof TTFullScreenVideoAd) {
                    // TT ads get no release call; clearing the reference is all that happens.
                    qbData.data = null;// no release;
                }
            } catch (Exception e) {
                Log.e("Interaction", e.getMessage());
            }
            try {
                if (qbData.data instanceof UnifiedInterstitialAD) {// no release;but destroy;
                    ((UnifiedInterstitialAD) qbData.data).destroy();
                }
            } catch (Exception e) {
                Log.e("Interaction", e.getMessage());
            }
        }
        // Cleared after the loop; entries of any other type are dropped from the list without any
        // call on them.
        pendingAds.clear();
    }
}
