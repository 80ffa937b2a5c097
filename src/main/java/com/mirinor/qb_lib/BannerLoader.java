/*
 * Loads one banner into the given container, either through TTAdSdk express ads (reported as sdk
 * 1) or through UnifiedBannerView (reported under the caller's sdkId). With a nextStep, a load or
 * render failure calls nextStep.proceed once instead of onFail; without one, the listener gets
 * onFail. Both paths share the static flags, so the first exposure, failure and click are each
 * reported once across calls. Every loaded ad object stays in bannerAds until release destroys it.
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
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.limit.InterstitialFrequency;
import com.mirinor.qb_lib.limit.RewardFrequency;
import com.mirinor.qb_lib.limit.SlotFrequencyLimiter;
import com.mirinor.qb_lib.net.ActionReporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BannerLoader {

    /**
     * Index 0 marks the first exposure or failure and index 2 the first click. Once an index is
     * set, the matching report and onFail are skipped until some caller clears it, which the
     * public field allows.
     */
    public static boolean[] flags = new boolean[]{false, false, false};

    /**
     * Every banner loaded by either path, kept so that release can destroy it.
     */
    final static List<QbData> bannerAds = new ArrayList<>();
    /**
     * One latch per path, so nextStep.proceed runs at most once per load even when both a load
     * error and a render error arrive; each load resets its own latch.
     */
    static boolean ttLoadFailed = false;
    static boolean gdtLoadFailed = false;

    public static void loadBanner(final String time, final String orderNo, final String myCodeId, String codeId, int width,
            final Activity activity, final ViewGroup container, final QbManager.IBannerLoadListener listener, final AdLoader.NextStep nextStep) {
        // An empty codeId skips straight to the next step, or to nothing when nextStep is null;
        // the listener is not called.
        if (codeId.isEmpty()) {
            Log.d("Banner", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        // Start of the load, used for the elapsed milliseconds in each report.
        final Date d = new Date();
        ttLoadFailed = false;
        // Requests one ad at the given width; only the first ad in the returned list is used.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setExpressViewAcceptedSize(width, 0).setAdCount(1).build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("Banner", "loadBanner_1_onError_" + code + ":" + message);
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
                // Reported whether or not the listener was told. The last argument is time with
                // the elapsed ms appended as text, so time "100" after 350 ms gives "100350".
                ActionReporter.reportAction(activity, myCodeId, 1, "", code + "" + message, orderNo, time + "" + (new Date().getTime() - d.getTime()));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                Log.d("Banner", "loadBanner_1_onNativeExpressAdLoad");
                // An empty or null list neither proceeds nor calls onFail.
                if (list != null && list.size() > 0) {
                    TTNativeExpressAd ad = list.get(0);
                    QbData qbData = new QbData();
                    qbData.data = ad;
                    // Kept before rendering, so release destroys it even if rendering never
                    // finishes.
                    bannerAds.add(qbData);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view) {
                            Log.d("Banner", "loadBanner_1_onAdClicked");
                            // The listener hears clicks only while this switch is on; the report
                            // does not depend on it.
                            if (InterstitialFrequency.bannerCallbackSwitch) {
                                listener.onClicked();
                            }
                            if (!flags[2]) {
                                flags[2] = true;
                                ActionReporter.reportAction(activity, myCodeId, 1, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                            }
                        }

                        @Override
                        public void onAdShow(View view) {
                            Log.d("Banner", "loadBanner_1_onAdShow");
                            if (InterstitialFrequency.bannerCallbackSwitch) {
                                listener.onExposure();
                            }
                            // Shares index 0 with onFail, so after an exposure a later failure
                            // sends no onFail.
                            if (!flags[0]) {
                                flags[0] = true;
                                ActionReporter.reportAction(activity, myCodeId, 1, "", "", orderNo, time + "" + (new Date().getTime() - d.getTime()));
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String message, int code) {
                            Log.d("Banner", "loadBanner_1_onRenderFail_" + code + ":" + message);
                            // A render failure takes the same route as a load error and shares its
                            // latch.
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

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.d("Banner", "loadBanner_1_onRenderSuccess");
                            // The rendered view replaces whatever the container held.
                            container.removeAllViews();
                            container.addView(view);
                        }
                    });
                    ad.setDislikeCallback(activity, new TTNativeExpressAd.DislikeCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            Log.d("Banner", "loadBanner_1_onDislikeSelected");
                            // Any dislike choice removes the banner and ends with onDismiss;
                            // cancelling the dislike leaves the banner shown.
                            container.removeAllViews();
                            listener.onDismiss();
                        }

                        @Override
                        public void onCancel() {
                            Log.d("Banner", "loadBanner_1_onDislikeCancel");
                        }
                    });
                    // Rendering leads to onRenderSuccess or onRenderFail above.
                    ad.render();
                }
            }
        });
    }

    /**
     * Same flow for UnifiedBannerView; sdkId picks the callback switch and goes into every report
     * and log.
     */
    public static void loadBanner(final int sdkId, final String time, final String orderNo, final String myCodeId, String codeId,
            final Activity activity, final ViewGroup container, final QbManager.IBannerLoadListener listener, final AdLoader.NextStep nextStep) {
        if (codeId.isEmpty()) {
            Log.d("Banner", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        final Date d = new Date();
        gdtLoadFailed = false;
        UnifiedBannerView bannerView = new UnifiedBannerView(activity, codeId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.d("Banner", "loadBanner_" + sdkId + "_onNoAD_" + adError.getErrorCode() + ":" + adError.getErrorMsg());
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
                // Here sdkId sits between time and the elapsed ms, so time "100", sdkId 2 and 350
                // ms give "1002350".
                ActionReporter.reportAction(activity, myCodeId, sdkId, "", adError.getErrorCode() + "" + adError.getErrorMsg(), orderNo, time + "" + sdkId + "" + (new Date().getTime() - d.getTime()));
            }

            @Override
            public void onADReceive() {
                // Only logs: the view is already in the container, added before loadAD.
                Log.d("Banner", "loadBanner_" + sdkId + "_onADReceive");
            }

            @Override
            public void onADExposure() {
                Log.d("Banner", "loadBanner_" + sdkId + "_onADExposure");
                boolean isAllow = false;
                // sdkId 2 reads the RewardFrequency switch, and any other id reads the
                // SlotFrequencyLimiter one.
                if (sdkId == 2) {
                    isAllow = RewardFrequency.bannerCallbackSwitch;
                } else {
                    isAllow = SlotFrequencyLimiter.bannerCallbackSwitch;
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
            public void onADClosed() {
                Log.d("Banner", "loadBanner_" + sdkId + "_onADClosed");
                // The close clears the container before telling the listener.
                container.removeAllViews();
                listener.onDismiss();
            }

            @Override
            public void onADClicked() {
                Log.d("Banner", "loadBanner_" + sdkId + "_onADClicked");
                boolean isAllow = false;
                if (sdkId == 2) {
                    isAllow = RewardFrequency.bannerCallbackSwitch;
                } else {
                    isAllow = SlotFrequencyLimiter.bannerCallbackSwitch;
                }
                if (isAllow) {
                    listener.onClicked();
                }
                if (!flags[2]) {
                    flags[2] = true;
                    ActionReporter.reportAction(activity, myCodeId, sdkId, "", "", orderNo, time + "" + sdkId + "" + (new Date().getTime() - d.getTime()));
                }
            }
        });
        QbData qbData = new QbData();
        qbData.data = bannerView;
        // Stored and placed in the container before loading, so release can reach it and the
        // banner appears where it loads.
        bannerAds.add(qbData);
        container.removeAllViews();
        container.addView(bannerView);
        bannerView.loadAD();
    }

    /**
     * Each type's destroy sits in its own try, so a failure is logged and the loop goes on. The
     * list is emptied afterwards, so a second release does nothing.
     */
    public static void release() {
        for (QbData qbData : bannerAds) {
            try {
                if (qbData.data instanceof TTNativeExpressAd) {
                    ((TTNativeExpressAd) qbData.data).destroy();
                }
            } catch (Exception e) {
                Log.e("Banner", e.getMessage());
            }
            try {
                if (qbData.data instanceof UnifiedBannerView) {
                    ((UnifiedBannerView) qbData.data).destroy();
                }
            } catch (Exception e) {
                Log.e("Banner", e.getMessage());
            }
        }
        bannerAds.clear();
    }
}
