/*
 * Loads a splash ad through one of three ad SDKs, chosen by overload: TTAdSdk, the SplashAD class,
 * or KsAdSDK. Each overload goes straight to nextStep when codeId is empty. Otherwise it starts a
 * load whose callbacks put the ad view into container, forward show, click and close events to the
 * ISplashLoadListener, and send reports through ActionReporter. On a load failure an overload
 * either hands over to nextStep once, guarded by that SDK's static failed flag, or, with no
 * nextStep, calls onFail. The static flags array is shared by all three overloads, so a failure or
 * exposure recorded in flags[0] suppresses later onFail calls and exposure reports, and flags[2]
 * does the same for click reports.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.limit.InterstitialFrequency;
import com.mirinor.qb_lib.limit.NativeFrequency;
import com.mirinor.qb_lib.limit.RewardFrequency;
import com.mirinor.qb_lib.limit.SlotFrequencyLimiter;
import com.mirinor.qb_lib.net.ActionReporter;

import java.util.Date;

public class SplashLoader {

    /**
     * Shared one-shot guards: index 0 is set by the first failure without a nextStep or by the
     * first exposure, and index 2 by the first click; nothing in this class clears them.
     */
    public static boolean[] flags = new boolean[]{false, false, false};

    /**
     * Per-SDK guards so that a failure callback calls nextStep.proceed() at most once per load;
     * each overload resets its own flag when it starts, and all loads for the same SDK share it.
     */
    static boolean ttLoadFailed = false;
    static boolean gdtLoadFailed = false;
    static boolean ksLoadFailed = false;
    /**
     * The SplashAD most recently created by the second overload; its onADLoaded reads this field
     * to show a prefetched ad.
     */
    static SplashAD splashAD = null;

    /**
     * TTAdSdk overload: it builds an AdSlot for codeId and adds the splash view to container once
     * the ad loads. myCodeId, orderNo and time go only into reports, whose timing field is time
     * followed directly by the elapsed milliseconds since d, so "t" and 250 ms give "t250".
     */
    public static void loadSplash(final String time, final String orderNo, final String myCodeId, String codeId,
            final Activity activity, final ViewGroup container, final QbManager.ISplashLoadListener listener, final AdLoader.NextStep nextStep) {
        // An empty codeId means this SDK has no position: the overload hands over to nextStep at
        // once and starts no load.
        if (codeId.isEmpty()) {
            Log.d("Splash", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        // Start time for the elapsed part of every report made by this load's callbacks.
        final Date d = new Date();
        // Reset so that this load's onError can move on to nextStep once.
        ttLoadFailed = false;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        // The final argument, 3000, is passed as the SDK's load timeout in milliseconds.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("Splash", "loadSplash_1_onError_" + code + ":" + message);
                if (nextStep != null) {
                    // With a fallback, only the first error moves on to the next source; the error
                    // is still reported below either way.
                    if (!ttLoadFailed) {
                        ttLoadFailed = true;
                        nextStep.proceed();
                    }
                } else {
                    // Without a fallback the error goes to the caller, but only while flags[0] is
                    // clear, that is, when no earlier failure or exposure was recorded.
                    if (!flags[0]) {
                        flags[0] = true;
                        listener.onFail(code + ":" + message);
                    }
                }
                // Code and message are joined with no separator for the report, so code 123 and
                // "timeout" give "123timeout", while onFail receives "123:timeout".
                ActionReporter.reportAction(activity, myCodeId, 1, "", code + "" + message, orderNo, time + "" + (new Date().getTime() - d.getTime()));
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("Splash", "loadSplash_1_onSplashAdLoad");
                // Records that a splash loaded before the callbacks are wired; the other two
                // overloads add the same entry.
                AdLoader.splashLoadedFlags.add(true);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view) {
                        Log.d("Splash", "loadSplash_1_onAdClicked");
                        // Caller notifications for click and show are gated by
                        // InterstitialFrequency.splashCallbackSwitch, while the one-time report
                        // below runs regardless.
                        if (InterstitialFrequency.splashCallbackSwitch) {
                            listener.onClicked();
                        }
                        if (!flags[2]) {
                            flags[2] = true;
                            ActionReporter.reportAction(activity, myCodeId, 1, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                        }
                    }

                    @Override
                    public void onAdShow(View view) {
                        Log.d("Splash", "loadSplash_1_onAdShow");
                        if (InterstitialFrequency.splashCallbackSwitch) {
                            listener.onExposure();
                        }
                        if (!flags[0]) {
                            flags[0] = true;
                            ActionReporter.reportAction(activity, myCodeId, 1, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                        }
                    }

                    // A skip and the end of the countdown both close the splash through onDismiss,
                    // with no gate.
                    @Override
                    public void onAdSkip() {
                        Log.d("Splash", "loadSplash_1_onAdSkip");
                        listener.onDismiss();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("Splash", "loadSplash_1_onAdTimeOver");
                        listener.onDismiss();
                    }
                });
                View view = ad.getSplashView();
                // Cleared first so that only the new splash view sits in the container.
                container.removeAllViews();
                container.addView(view);
            }
        }, 3000);
    }

    /**
     * SplashAD overload: sdkId appears in logs and reports and picks the callback switch, and
     * skipContainer and fetchDelay go to the SplashAD constructor. Report timing is time, then
     * sdkId, then elapsed milliseconds, so "t", 2 and 250 ms give "t2250".
     */
    public static void loadSplash(final int sdkId, final String time, final String orderNo, final String myCodeId, String codeId,
            final Activity activity, final ViewGroup container, View skipContainer, int fetchDelay, final boolean useCache,
            final QbManager.ISplashLoadListener listener, final AdLoader.NextStep nextStep) {
        if (codeId.isEmpty()) {
            Log.d("Splash", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        final Date d = new Date();
        // Reset so that this load's onNoAD proceeds to nextStep at most once.
        gdtLoadFailed = false;
        // Assigned to the static field before any fetch starts, because onADLoaded reads splashAD
        // to show a cached ad.
        splashAD = new SplashAD(activity, skipContainer, codeId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.d("Splash", "loadSplash_" + sdkId + "_onADDismissed");
                listener.onDismiss();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d("Splash", "loadSplash_" + sdkId + "_onNoAD_" + adError.getErrorCode() + ":" + adError.getErrorMsg());
                if (nextStep != null) {
                    if (!gdtLoadFailed) {
                        gdtLoadFailed = true;
                        nextStep.proceed();
                    }
                } else {
                    if (!flags[0]) {
                        flags[0] = true;
                        listener.onFail(adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                }
                ActionReporter.reportAction(activity, myCodeId, sdkId, "", adError.getErrorCode() + "" + adError.getErrorMsg(), orderNo, time + "" + sdkId + "" + (new Date().getTime() - d.getTime()));
            }

            @Override
            public void onADPresent() {
                // Presentation is only logged; onExposure and the exposure report happen in
                // onADExposure.
                Log.d("Splash", "loadSplash_" + sdkId + "_onADPresent");
            }

            @Override
            public void onADClicked() {
                Log.d("Splash", "loadSplash_" + sdkId + "_onADClicked");
                // sdkId 2 takes its gate from RewardFrequency.splashCallbackSwitch and any other
                // sdkId from SlotFrequencyLimiter.splashCallbackSwitch; onADExposure makes the
                // same choice.
                boolean isAllow = false;
                if (sdkId == 2) {
                    isAllow = RewardFrequency.splashCallbackSwitch;
                } else {
                    isAllow = SlotFrequencyLimiter.splashCallbackSwitch;
                }
                if (isAllow) {
                    listener.onClicked();
                }
                if (!flags[2]) {
                    flags[2] = true;
                    ActionReporter.reportAction(activity, myCodeId, sdkId, "", "", orderNo, time + "" + sdkId + "" + (new Date().getTime() - d.getTime()));
                }
            }

            @Override
            public void onADExposure() {
                Log.d("Splash", "loadSplash_" + sdkId + "_onADExposure");
                boolean isAllow = false;
                if (sdkId == 2) {
                    isAllow = RewardFrequency.splashCallbackSwitch;
                } else {
                    isAllow = SlotFrequencyLimiter.splashCallbackSwitch;
                }
                if (isAllow) {
                    listener.onExposure();
                }
                if (!flags[0]) {
                    flags[0] = true;
                    ActionReporter.reportAction(activity, myCodeId, sdkId, "", "", orderNo, time + "" + sdkId + "" + (new Date().getTime() - d.getTime()));
                }
            }

            @Override
            public void onADLoaded() {
                Log.d("Splash", "loadSplash_" + sdkId + "_onADLoaded");
                AdLoader.splashLoadedFlags.add(true);
                // Only the cached path shows the ad here; without useCache, fetchAndShowIn already
                // displays it.
                if (useCache && splashAD != null) {
                    container.removeAllViews();
                    splashAD.showAd(container);
                }
            }
        }, fetchDelay);
        // useCache chooses between a prefetch that is shown in onADLoaded and an immediate
        // fetch-and-show; both paths end with the ad in container.
        if (useCache) {
            splashAD.fetchAdOnly();
        } else {
            container.removeAllViews();
            splashAD.fetchAndShowIn(container);
        }
    }

    /**
     * KsAdSDK overload: retryFlag is false on the first call and true on the single retry made
     * after SDK initialisation. codeId becomes the numeric position id through ValueUtils.getLong,
     * and reports use sdkId 5 with time followed directly by the elapsed milliseconds.
     */
    public static void loadSplash(final boolean retryFlag, final String time, final String orderNo, final String myCodeId, final String codeId,
            final Activity activity, final ViewGroup container, final QbManager.ISplashLoadListener listener, final AdLoader.NextStep nextStep) {
        if (codeId.isEmpty()) {
            Log.d("Splash", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        final Date d = new Date();
        // Reset on every call, the retry included, so the retry can still hand over to nextStep
        // once.
        ksLoadFailed = false;
        KsScene kScene
                = new KsScene.Builder(ValueUtils.getLong(codeId)) // 此处传入快手广告的posId，即Kwai-posId
                .build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(kScene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("Splash", "loadSplash_5_onError_" + code + ":" + msg);
                // Only code 330004 on a first attempt starts the retry; the retry passes retryFlag
                // true, so a second 330004 falls through to the normal failure path and at most
                // one retry happens. This branch neither reports nor calls nextStep.
                if (!retryFlag && code == 330004) {
                    // SDK not ready: initialise it and retry once shortly after
                    AdLoader.initKsSdk(activity);
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            loadSplash(true, time, orderNo, myCodeId, codeId, activity, container, listener, nextStep);
                        }
                    };
                    // The retry runs on AdLoader.mainHandler 200 ms later with the same arguments,
                    // as a new load with its own start time, so its reports measure from the
                    // retry.
                    AdLoader.mainHandler.postDelayed(r, 200);
                } else {
                    if (nextStep != null) {
                        if (!ksLoadFailed) {
                            ksLoadFailed = true;
                            nextStep.proceed();
                        }
                    } else {
                        if (!flags[0]) {
                            flags[0] = true;
                            listener.onFail(code + ":" + msg);
                        }
                    }
                    ActionReporter.reportAction(activity, myCodeId, 5, "", code + "" + msg, orderNo, time + "" + (new Date().getTime() - d.getTime()));
                }
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                Log.d("Splash", "loadSplash_5_onSplashScreenAdLoad");
                // A null ad ends the callback with no loaded flag, no view and no listener call.
                if (ad == null) {
                    return;
                }
                AdLoader.splashLoadedFlags.add(true);
                View view = ad.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        Log.d("Splash", "loadSplash_5_onAdClicked");
                        // Click and show-start notifications are gated by
                        // NativeFrequency.splashCallbackSwitch; the one-time reports are not.
                        if (NativeFrequency.splashCallbackSwitch) {
                            listener.onClicked();
                        }
                        if (!flags[2]) {
                            flags[2] = true;
                            ActionReporter.reportAction(activity, myCodeId, 5, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                        }
                    }

                    @Override
                    public void onAdShowStart() {
                        Log.d("Splash", "loadSplash_5_onAdShowStart");
                        if (NativeFrequency.splashCallbackSwitch) {
                            listener.onExposure();
                        }
                        if (!flags[0]) {
                            flags[0] = true;
                            ActionReporter.reportAction(activity, myCodeId, 5, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                        }
                    }

                    // The end of the show and a skip both close the splash through onDismiss.
                    @Override
                    public void onAdShowEnd() {
                        Log.d("Splash", "loadSplash_5_onAdShowEnd");
                        listener.onDismiss();
                    }

                    @Override
                    public void onSkippedAd() {
                        Log.d("Splash", "loadSplash_5_onSkippedAd");
                        listener.onDismiss();
                    }
                });
                // The view from getView replaces whatever the container held.
                container.removeAllViews();
                container.addView(view);
            }
        });
    }
}
