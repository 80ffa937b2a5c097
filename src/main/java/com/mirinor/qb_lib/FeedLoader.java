/*
 * Loads one express feed ad from one of three ad SDKs (the TT SDK, the GDT SDK or the KS SDK),
 * puts its view into a container the caller supplies, and forwards show, click, dismiss and
 * failure events to an IFeedLoadListener. Each loader records a start time, and every event or
 * failure goes to ActionReporter with the elapsed milliseconds appended to the caller's time
 * string. When a load fails and a NextStep is given, control passes to it at most once per load,
 * so a caller can chain networks as fallbacks. Without a NextStep, the listener's onFail is called
 * instead. TT and GDT ads are kept in a static list until release() destroys them.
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
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.limit.InterstitialFrequency;
import com.mirinor.qb_lib.limit.NativeFrequency;
import com.mirinor.qb_lib.limit.RewardFrequency;
import com.mirinor.qb_lib.limit.SlotFrequencyLimiter;
import com.mirinor.qb_lib.net.ActionReporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedLoader {

    /**
     * Shared one-shot guards. Index 0 is set by the first exposure report and also by the first
     * onFail sent without a NextStep. Index 2 is set by the first click report, and index 1 is not
     * touched here. No method in this class sets them back to false, so after one exposure a later
     * failure without a NextStep no longer reaches onFail.
     */
    public static boolean[] flags = new boolean[]{false, false, false};

    /**
     * Holds ads from the TT and GDT loaders so release() can destroy them. The KS loader never
     * adds to it, and entries stay until release() clears the list.
     */
    final static List<QbData> loadedAds = new ArrayList<>();
    /**
     * Per-network latches, each reset at the start of its load so that a NextStep fires at most
     * once even if several failure callbacks arrive. They are static, so two overlapping loads on
     * the same network share one latch.
     */
    static boolean ttLoadFailed = false;
    static boolean gdtLoadFailed = false;
    static boolean ksLoadFailed = false;

    /**
     * Loads one TT express ad for codeId, sized width by height; myCodeId, orderNo and time only
     * feed the reports. An empty codeId skips straight to nextStep, with no request and no report.
     */
    public static void loadFeed(final String time, final String orderNo, final String myCodeId, String codeId, int width, int height,
            final Activity activity, final ViewGroup container, final QbManager.IFeedLoadListener listener, final AdLoader.NextStep nextStep) {
        if (codeId.isEmpty()) {
            Log.d("Feed", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        // Start moment for the elapsed time: a time of "T" and 350 ms later gives the report
        // string "T350".
        final Date d = new Date();
        ttLoadFailed = false;
        // Asks for a single ad with deep links allowed; width and height are the size the SDK
        // should render the express view to.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setExpressViewAcceptedSize(width, height).setAdCount(1).build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("Feed", "loadFeed_1_onError_" + code + ":" + message);
                ttFail(code, message, time, orderNo, myCodeId, activity, listener, nextStep, d);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d("Feed", "loadFeed_1_onNativeExpressAdLoad");
                // A null or empty list counts as a failure with code 0, which ttFail reports as
                // "0no ad".
                if (ads == null || ads.size() == 0) {
                    ttFail(0, "no ad", time, orderNo, myCodeId, activity, listener, nextStep, d);
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                QbData qbData = new QbData();
                qbData.data = ad;
                // Registered before rendering starts, so release() can destroy the ad whether or
                // not its render succeeds.
                loadedAds.add(qbData);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view) {
                        Log.d("Feed", "loadFeed_1_onAdClicked");
                        // Only the listener callback is gated by the switch; the one-time click
                        // report below runs either way.
                        if (InterstitialFrequency.feedCallbackSwitch) {
                            listener.onClicked();
                        }
                        if (!flags[2]) {
                            flags[2] = true;
                            // Network id 1 with an empty error field; failure reports fill that
                            // field with the code and message instead.
                            ActionReporter.reportAction(activity, myCodeId, 1, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                        }
                    }

                    @Override
                    public void onAdShow(View view) {
                        Log.d("Feed", "loadFeed_1_onAdShow");
                        if (InterstitialFrequency.feedCallbackSwitch) {
                            listener.onExposure();
                        }
                        if (!flags[0]) {
                            flags[0] = true;
                            ActionReporter.reportAction(activity, myCodeId, 1, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        Log.d("Feed", "loadFeed_1_onRenderFail_" + code + ":" + message);
                        // Shares the ttLoadFailed latch with onError, so NextStep still runs at
                        // most once for this load.
                        ttFail(code, message, time, orderNo, myCodeId, activity, listener, nextStep, d);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d("Feed", "loadFeed_1_onRenderSuccess");
                        // The view reaches the container only after the SDK reports a successful
                        // render, and it replaces whatever the container held.
                        container.removeAllViews();
                        container.addView(view);
                    }
                });
                // Picking a dislike reason removes the ad and reports a dismissal; cancelling the
                // dialog leaves the ad in place.
                ad.setDislikeCallback(activity, new TTNativeExpressAd.DislikeCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        Log.d("Feed", "loadFeed_1_onSelected");
                        container.removeAllViews();
                        listener.onDismiss();
                    }

                    @Override
                    public void onCancel() {
                        Log.d("Feed", "loadFeed_1_onCancel");
                    }
                });
                // Starts rendering; the result arrives in onRenderSuccess or onRenderFail above.
                ad.render();
            }
        });
    }

    /**
     * Routes a TT failure. With a NextStep it proceeds only while ttLoadFailed is unset; otherwise
     * it calls onFail only while flags[0] is unset. A report goes out on every call, with the code
     * followed by the message in the error field, so 0 and "no ad" become "0no ad".
     */
    private static void ttFail(int code, String message, String time, String orderNo, String myCodeId, Activity activity,
            QbManager.IFeedLoadListener listener, AdLoader.NextStep nextStep, Date d) {
        if (nextStep != null) {
            if (!ttLoadFailed) {
                ttLoadFailed = true;
                nextStep.proceed();
            }
        } else {
            if (!flags[0]) {
                flags[0] = true;
                listener.onFail(code + ":" + message);
            }
        }
        ActionReporter.reportAction(activity, myCodeId, 1, "", code + "" + message, orderNo, time + "" + (new Date().getTime() - d.getTime()));
    }

    /**
     * GDT variant. sdkId serves as the network id in reports, chooses which frequency switch gates
     * the callbacks, and, unlike the other loaders, is also written into the time string.
     */
    public static void loadFeed(final int sdkId, final String time, final String orderNo, final String myCodeId, String codeId, int width, int height,
            final Activity activity, final ViewGroup container, final QbManager.IFeedLoadListener listener, final AdLoader.NextStep nextStep) {
        if (codeId.isEmpty()) {
            Log.d("Feed", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        final Date d = new Date();
        gdtLoadFailed = false;
        // A height of zero or less lets the SDK size the height automatically; the width is always
        // used as given.
        ADSize adSize = new ADSize(width, height > 0 ? height : ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, codeId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.d("Feed", "loadFeed_" + sdkId + "_onNoAD_" + adError.getErrorCode() + ":" + adError.getErrorMsg());
                gdtFail(sdkId, adError.getErrorCode(), adError.getErrorMsg(), time, orderNo, myCodeId, activity, listener, nextStep, d);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.d("Feed", "loadFeed_" + sdkId + "_onADLoaded");
                if (list == null || list.size() == 0) {
                    gdtFail(sdkId, 0, "no ad", time, orderNo, myCodeId, activity, listener, nextStep, d);
                    return;
                }
                NativeExpressADView view = list.get(0);
                QbData qbData = new QbData();
                qbData.data = view;
                loadedAds.add(qbData);
                // Unlike the TT path, the view is attached before render() is called, so it sits
                // in the container while it renders.
                container.removeAllViews();
                container.addView(view);
                view.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                Log.d("Feed", "loadFeed_" + sdkId + "_onRenderFail");
                // This callback carries no SDK error, so the report records code 0 with "render
                // fail".
                gdtFail(sdkId, 0, "render fail", time, orderNo, myCodeId, activity, listener, nextStep, d);
            }

            // Nothing to do here, because the view was already added in onADLoaded.
            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                Log.d("Feed", "loadFeed_" + sdkId + "_onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                Log.d("Feed", "loadFeed_" + sdkId + "_onADExposure");
                boolean isAllow = false;
                // An sdkId of 2 follows RewardFrequency's switch; every other id follows
                // SlotFrequencyLimiter's.
                if (sdkId == 2) {
                    isAllow = RewardFrequency.feedCallbackSwitch;
                } else {
                    isAllow = SlotFrequencyLimiter.feedCallbackSwitch;
                }
                if (isAllow) {
                    listener.onExposure();
                }
                if (!flags[0]) {
                    flags[0] = true;
                    // The time string carries sdkId between the time and the elapsed milliseconds,
                    // so "T", sdkId 2 and 350 ms give "T2350".
                    ActionReporter.reportAction(activity, myCodeId, sdkId, "", "", orderNo, time + "" + sdkId + "" + (new Date().getTime() - d.getTime()));
                }
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                Log.d("Feed", "loadFeed_" + sdkId + "_onADClicked");
                boolean isAllow = false;
                if (sdkId == 2) {
                    isAllow = RewardFrequency.feedCallbackSwitch;
                } else {
                    isAllow = SlotFrequencyLimiter.feedCallbackSwitch;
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
                Log.d("Feed", "loadFeed_" + sdkId + "_onADClosed");
                // Closing empties the container before the listener hears of the dismissal.
                container.removeAllViews();
                listener.onDismiss();
            }
        });
        // Requests one ad; results come back through the listener built above.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Same routing as ttFail, with gdtLoadFailed as the latch. The report uses sdkId as the
     * network id and also puts sdkId between the time and the elapsed milliseconds.
     */
    private static void gdtFail(int sdkId, int code, String message, String time, String orderNo, String myCodeId, Activity activity,
            QbManager.IFeedLoadListener listener, AdLoader.NextStep nextStep, Date d) {
        if (nextStep != null) {
            if (!gdtLoadFailed) {
                gdtLoadFailed = true;
                nextStep.proceed();
            }
        } else {
            if (!flags[0]) {
                flags[0] = true;
                listener.onFail(code + ":" + message);
            }
        }
        ActionReporter.reportAction(activity, myCodeId, sdkId, "", code + "" + message, orderNo, time + "" + sdkId + "" + (new Date().getTime() - d.getTime()));
    }

    /**
     * KS loader. codeId is turned into a number by ValueUtils.getLong, and this request does not
     * use width or height.
     */
    public static void loadNativeFeed(final String time, final String orderNo, final String myCodeId, String codeId, int width, int height,
            final Activity activity, final ViewGroup container, final QbManager.IFeedLoadListener listener, final AdLoader.NextStep nextStep) {
        if (codeId.isEmpty()) {
            Log.d("Feed", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        final Date d = new Date();
        ksLoadFailed = false;
        KsScene kScene = new KsScene.Builder(ValueUtils.getLong(codeId)).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(kScene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("Feed", "loadFeed_5_onError_" + code + ":" + msg);
                ksFail(code, msg, time, orderNo, myCodeId, activity, listener, nextStep, d);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                Log.d("Feed", "loadFeed_5_onFeedAdLoad");
                if (list == null || list.size() == 0) {
                    ksFail(0, "no ad", time, orderNo, myCodeId, activity, listener, nextStep, d);
                    return;
                }
                // Only the first ad is used. It is never added to loadedAds, so release() does not
                // destroy it.
                KsFeedAd ad = list.get(0);
                ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        Log.d("Feed", "loadFeed_5_onAdClicked");
                        // Gated by NativeFrequency's switch; the one-time click report still runs
                        // regardless.
                        if (NativeFrequency.feedCallbackSwitch) {
                            listener.onClicked();
                        }
                        if (!flags[2]) {
                            flags[2] = true;
                            ActionReporter.reportAction(activity, myCodeId, 5, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                        }
                    }

                    @Override
                    public void onAdShow() {
                        Log.d("Feed", "loadFeed_5_onAdShow");
                        if (NativeFrequency.feedCallbackSwitch) {
                            listener.onExposure();
                        }
                        if (!flags[0]) {
                            flags[0] = true;
                            ActionReporter.reportAction(activity, myCodeId, 5, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                        }
                    }

                    @Override
                    public void onDislikeClicked() {
                        Log.d("Feed", "loadFeed_5_onDislikeClicked");
                        container.removeAllViews();
                        listener.onDismiss();
                    }
                });
                // The SDK builds the view here. A null view leaves the container unchanged, and
                // this path makes no further callback.
                View view = ad.getFeedView(activity);
                if (view != null) {
                    container.removeAllViews();
                    container.addView(view);
                }
            }
        });
    }

    /**
     * Same routing as ttFail, with ksLoadFailed as the latch; every report uses network id 5.
     */
    private static void ksFail(int code, String msg, String time, String orderNo, String myCodeId, Activity activity,
            QbManager.IFeedLoadListener listener, AdLoader.NextStep nextStep, Date d) {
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

    /**
     * Destroys every held TT and GDT ad, then empties the list. Each destroy sits in its own try
     * block, so an exception is logged and the loop moves on.
     */
    public static void release() {
        for (QbData qbData : loadedAds) {
            try {
                if (qbData.data instanceof TTNativeExpressAd) {
                    ((TTNativeExpressAd) qbData.data).destroy();
                }
            } catch (Exception e) {
                Log.e("Feed", e.getMessage());
            }
            try {
                if (qbData.data instanceof NativeExpressADView) {
                    ((NativeExpressADView) qbData.data).destroy();
                }
            } catch (Exception e) {
                Log.e("Feed", e.getMessage());
            }
        }
        loadedAds.clear();
    }
}
