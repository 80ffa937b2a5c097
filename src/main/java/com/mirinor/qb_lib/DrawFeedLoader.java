/*
 * Loads a draw-feed ad into the given container through TTAdSdk express draw ads (sdk 1),
 * NativeExpressAD (the caller's sdkId) or KsAdSDK draw ads (sdk 5). Failures follow the
 * BannerLoader rule: with a nextStep, a failure calls proceed once; without one, the listener gets
 * onFail; and an empty result counts as a failure. Rendering goes to onRenderSuccess or
 * onRenderFail, bypassing the fallback, while the static flags keep the first exposure, failure
 * and click to one report each. No ad objects are kept here.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.limit.InterstitialFrequency;
import com.mirinor.qb_lib.limit.NativeFrequency;
import com.mirinor.qb_lib.limit.RewardFrequency;
import com.mirinor.qb_lib.limit.SlotFrequencyLimiter;
import com.mirinor.qb_lib.net.ActionReporter;

import java.util.Date;
import java.util.List;

public class DrawFeedLoader {

    /**
     * Index 0 marks the first exposure or failure and index 2 the first click; shared by all three
     * loaders and never cleared in this class.
     */
    public static boolean[] flags = new boolean[]{false, false, false};

    /**
     * One latch per SDK, so nextStep.proceed runs once per load; each load resets only its own
     * latch.
     */
    static boolean ttLoadFailed = false;
    static boolean gdtLoadFailed = false;
    static boolean ksLoadFailed = false;

    public static void loadDraw(final String time, final int count, final String orderNo, final String myCodeId, String codeId,
            final Activity activity, final ViewGroup container, final QbManager.IDrawFeedLoadListener listener, final AdLoader.NextStep nextStep) {
        // An empty codeId goes to the next step with no listener call.
        if (codeId.isEmpty()) {
            Log.d("Draw", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        // Load start, used for the elapsed time in reports.
        final Date d = new Date();
        ttLoadFailed = false;
        // Container width in dp: 1080 px at density 3.0 gives 360; before layout getWidth is 0, so
        // the width sent is 0.
        float width = container.getWidth() / activity.getResources().getDisplayMetrics().density;
        // A count of 0 or below becomes 1, and deep links are allowed; only the first returned ad
        // is used.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setExpressViewAcceptedSize(width, 0).setAdCount(Math.max(count, 1)).build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("Draw", "loadDraw_1_onError_" + code + ":" + message);
                if (nextStep != null) {
                    if (!ttLoadFailed) {
                        ttLoadFailed = true;
                        nextStep.proceed();
                    }
                } else {
                    // Without a nextStep the listener is told at most once, and not at all if an
                    // exposure has already set index 0.
                    if (!flags[0]) {
                        flags[0] = true;
                        listener.onFail(code + ":" + message);
                    }
                }
                // Reported whatever the listener heard. The last argument is time plus the elapsed
                // ms as text, so "100" after 350 ms becomes "100350".
                ActionReporter.reportAction(activity, myCodeId, 1, "", code + "" + message, orderNo, time + "" + (new Date().getTime() - d.getTime()));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d("Draw", "loadDraw_1_onLoad");
                // An empty result goes through onError with -1, so it still proceeds or fails and
                // is reported.
                if (ads == null || ads.size() == 0) {
                    onError(-1, "no ad");
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view) {
                        Log.d("Draw", "loadDraw_1_onClicked");
                        // Clicks reach the listener only while this switch is on; reporting does
                        // not depend on it.
                        if (InterstitialFrequency.drawCallbackSwitch) {
                            listener.onClicked();
                        }
                        if (!flags[2]) {
                            flags[2] = true;
                            ActionReporter.reportAction(activity, myCodeId, 1, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                        }
                    }

                    @Override
                    public void onAdShow(View view) {
                        Log.d("Draw", "loadDraw_1_onShow");
                        // An exposure only goes to ActionReporter, since the listener has no
                        // exposure callback; it shares index 0 with onFail.
                        if (!flags[0]) {
                            flags[0] = true;
                            ActionReporter.reportAction(activity, myCodeId, 1, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        Log.d("Draw", "loadDraw_1_onRenderFail_" + code + ":" + message);
                        // A render failure goes to onRenderFail, not to nextStep, and ignores the
                        // flags.
                        listener.onRenderFail();
                        ActionReporter.reportAction(activity, myCodeId, 1, "", code + "" + message, orderNo, time + "" + (new Date().getTime() - d.getTime()));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d("Draw", "loadDraw_1_onRenderSuccess");
                        // The rendered view replaces the container's content before
                        // onRenderSuccess.
                        container.removeAllViews();
                        container.addView(view);
                        listener.onRenderSuccess();
                    }
                });
                // Rendering ends in onRenderSuccess or onRenderFail above.
                ad.render();
            }
        });
    }

    /**
     * NativeExpressAD variant; sdkId chooses the click switch and goes into logs and reports.
     */
    public static void loadDraw(final int sdkId, final String time, final int count, final String orderNo, final String myCodeId, String codeId,
            final Activity activity, final ViewGroup container, final QbManager.IDrawFeedLoadListener listener, final AdLoader.NextStep nextStep) {
        if (codeId.isEmpty()) {
            Log.d("Draw", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        final Date d = new Date();
        gdtLoadFailed = false;
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(-1, ADSize.AUTO_HEIGHT), codeId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.d("Draw", "loadDraw_" + sdkId + "_onNoAD_" + adError.getErrorCode() + ":" + adError.getErrorMsg());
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
                // Here sdkId sits between time and the elapsed ms: "100", sdkId 2 and 350 ms give
                // "1002350".
                ActionReporter.reportAction(activity, myCodeId, sdkId, "", adError.getErrorCode() + "" + adError.getErrorMsg(), orderNo, time + "" + sdkId + "" + (new Date().getTime() - d.getTime()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.d("Draw", "loadDraw_" + sdkId + "_onLoaded");
                if (list == null || list.size() == 0) {
                    // An empty list becomes a -1 AdError, so the failure path above handles it.
                    onNoAD(new AdError(-1, "no ad"));
                    return;
                }
                NativeExpressADView adView = list.get(0);
                // Unlike the sdk 1 path, the view joins the container before rendering, so
                // onRenderSuccess only notifies.
                container.removeAllViews();
                container.addView(adView);
                adView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                Log.d("Draw", "loadDraw_" + sdkId + "_onRenderFail");
                listener.onRenderFail();
                // Reported with the fixed text "render fail", since this callback carries no
                // error.
                ActionReporter.reportAction(activity, myCodeId, sdkId, "", "render fail", orderNo, time + "" + sdkId + "" + (new Date().getTime() - d.getTime()));
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                Log.d("Draw", "loadDraw_" + sdkId + "_onRenderSuccess");
                listener.onRenderSuccess();
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                Log.d("Draw", "loadDraw_" + sdkId + "_onExposure");
                // The exposure is only reported, and shares index 0 with onFail.
                if (!flags[0]) {
                    flags[0] = true;
                    ActionReporter.reportAction(activity, myCodeId, sdkId, "", "", orderNo, time + "" + sdkId + "" + (new Date().getTime() - d.getTime()));
                }
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                Log.d("Draw", "loadDraw_" + sdkId + "_onClicked");
                boolean isAllow;
                // sdkId 2 reads the RewardFrequency switch, and other ids read the
                // SlotFrequencyLimiter one.
                if (sdkId == 2) {
                    isAllow = RewardFrequency.drawCallbackSwitch;
                } else {
                    isAllow = SlotFrequencyLimiter.drawCallbackSwitch;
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
            public void onADClosed(NativeExpressADView view) {
                // Only logs; the view stays in the container.
                Log.d("Draw", "loadDraw_" + sdkId + "_onClosed");
            }
        });
        // At least one ad is requested; only the first is shown.
        nativeExpressAD.loadAD(Math.max(count, 1));
    }

    /**
     * KsAdSDK variant with the same empty-codeId and latch rules; reports are fixed to sdk 5.
     */
    public static void loadNativeDraw(final String time, final int count, final String orderNo, final String myCodeId, String codeId,
            final Activity activity, final ViewGroup container, final QbManager.IDrawFeedLoadListener listener, final AdLoader.NextStep nextStep) {
        if (codeId.isEmpty()) {
            Log.d("Draw", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        final Date d = new Date();
        ksLoadFailed = false;
        // codeId is parsed as a number: "12345" gives 12345, and text that does not parse gives 0.
        KsScene scene = new KsScene.Builder(ValueUtils.getLong(codeId)).adNum(Math.max(count, 1)).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("Draw", "loadDraw_5_onError_" + code + ":" + msg);
                // With a nextStep there is one proceed per load; without one, onFail comes at most
                // once while index 0 is clear.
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
                // Always reported as sdk 5, with time and the elapsed ms only.
                ActionReporter.reportAction(activity, myCodeId, 5, "", code + "" + msg, orderNo, time + "" + (new Date().getTime() - d.getTime()));
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                Log.d("Draw", "loadDraw_5_onDrawAdLoad");
                if (list == null || list.size() == 0) {
                    onError(-1, "no ad");
                    return;
                }
                KsDrawAd ad = list.get(0);
                ad.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        Log.d("Draw", "loadDraw_5_onClicked");
                        // Clicks reach the listener only while NativeFrequency's switch is on.
                        if (NativeFrequency.drawCallbackSwitch) {
                            listener.onClicked();
                        }
                        if (!flags[2]) {
                            flags[2] = true;
                            ActionReporter.reportAction(activity, myCodeId, 5, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                        }
                    }

                    @Override
                    public void onAdShow() {
                        Log.d("Draw", "loadDraw_5_onShow");
                        // The exposure is reported once per shared flag; the listener hears
                        // nothing.
                        if (!flags[0]) {
                            flags[0] = true;
                            ActionReporter.reportAction(activity, myCodeId, 5, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                        }
                    }
                });
                // A null view gives onRenderFail with no report; otherwise the view replaces the
                // container's content and onRenderSuccess follows.
                View view = ad.getDrawView(activity);
                container.removeAllViews();
                if (view != null) {
                    container.addView(view);
                    listener.onRenderSuccess();
                } else {
                    listener.onRenderFail();
                }
            }
        });
    }
}
