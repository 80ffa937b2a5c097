/*
 * Loads native unified ads and later binds one of them to the caller's views, reporting load
 * failures, exposures and clicks. loadNativeAd requests at least one ad and stores every loaded ad
 * in QbManager.nativeViews. It then passes the list to the caller with a NativeShowRequest holding
 * the sdkId, codes, time and start Date. bindNativeAd expects that request back along with the
 * chosen ad, reads its fields for reporting, wires event and video listeners and binds the ad to
 * the container. destroyNativeAds destroys whatever loadNativeAd stored.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.NativeShowRequest;
import com.mirinor.mob.bean.NativeView;
import com.mirinor.qb_lib.limit.RewardFrequency;
import com.mirinor.qb_lib.limit.SlotFrequencyLimiter;
import com.mirinor.qb_lib.net.ActionReporter;
import com.mirinor.qb_lib.storage.DownloadConfirmHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NativeAds {

    /**
     * One-shot guards. Slot 0 covers both the load-failure callback and the first exposure report,
     * and slot 2 covers the first click report. Nothing in this class resets them.
     */
    public static boolean reported[] = new boolean[]{false, false, false};
    /**
     * Reset at each load so onNoAD advances the chain once per request.
     */
    private static boolean noAdReported = false;

    public static void loadNativeAd(final int sdkId,
                                    final String time, final String orderNo, final String myCodeId,
                                    String codeId, int num,
                                    final Activity activity, final QbManager.INativeLoadListener listener, final AdLoader.NextStep nextStep) {
        // With an empty code id, control skips to nextStep; with no nextStep, the caller gets no
        // callback.
        if (codeId.isEmpty()) {
            Log.d("Native2", "");
            if (nextStep != null) {
                nextStep.proceed();
            }
            return;
        }
        // Captured so that every report from this load, and later from bindNativeAd through the
        // request, measures time since the request.
        final Date startDate = new Date();
        noAdReported = false;
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(activity, codeId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                Log.d("Native2", "loadNative_2_onLoaded");
                for (NativeUnifiedADData ad : list) {
                    // The download-confirm listener is attached only while
                    // DownloadConfirmHelper.confirmDownload is on.
                    if (DownloadConfirmHelper.confirmDownload) {
                        ad.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                    }
                    int mAdPatternType = ad.getAdPatternType();
                    ad.getTitle();
                    ad.getDesc();
                    if (1 == mAdPatternType) {
                        ad.getIconUrl();
                        ad.getImgUrl();
                    } else if (3 == mAdPatternType) {// 三小图 广告 处理
                        ad.getImgList();
                    } else if (4 == mAdPatternType) {
                        ad.getImgUrl();
                    }
                    // Stored with no view so that destroyNativeAds can destroy the ad later,
                    // whether or not the caller ever binds it.
                    NativeView adItem = new NativeView();
                    adItem.data = ad;
                    adItem.view = null;
                    QbManager.nativeViews.add(adItem);
                }
                // The request carries this load's context; the caller must hand it back to
                // bindNativeAd for the later reports to carry the same codes and timing.
                NativeShowRequest request = new NativeShowRequest();
                request.sdkId = sdkId;
                request.myCodeId = myCodeId;
                request.orderNo = orderNo;
                request.time = time;
                request.startDate = startDate;
                // The caller gets the SDK's own list; nativeViews holds the same ad objects.
                listener.onLoad(list, request);
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d("Native2", "loadNative_2_onNo_" + adError.getErrorCode() + ":" + adError.getErrorMsg());
                // With a next step, only the first no-ad error of this load advances the chain.
                // Without one, the caller hears of a failure once, through reported[0].
                if (nextStep != null) {
                    if (!noAdReported) {
                        noAdReported = true;
                        nextStep.proceed();
                    }
                } else {
                    if (!reported[0]) {
                        reported[0] = true;
                        listener.onFail(adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                }
                // Every no-ad error is reported. The last field joins time, sdkId and the elapsed
                // milliseconds, so "T", 2 and 800 give "T2800".
                ActionReporter.reportAction(activity, myCodeId, sdkId, "", adError.getErrorCode() + "" + adError.getErrorMsg(), orderNo, time + "" + sdkId + "" + (new Date().getTime() - startDate.getTime()));
            }
        });
        // The count is clamped to at least 1, so num 0 or -3 requests one ad.
        nativeUnifiedAD.loadData(Math.max(num, 1));
    }

    /**
     * container and view come from the caller's layout, and only view is registered as clickable.
     * muted matters only when a video is bound.
     */
    public static void bindNativeAd(final Activity activity, NativeUnifiedADData ad, NativeShowRequest request, NativeAdContainer container, View view, MediaView videoView, boolean muted, final QbManager.INativeShowListener listener) {
        // Context from loadNativeAd is copied into finals so the anonymous listeners can use it.
        final int sdkId = request.sdkId;
        final String  myCodeId=request.myCodeId;
        final String orderNo=request.orderNo;
        final String time=request.time;
        final Date startDate=request.startDate;
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADClicked() {
                Log.d("Native2", "loadNative_2_onClicked");
                boolean isAllow = false;
                // sdkId 2 follows RewardFrequency.nativeCallbackSwitch, and any other id follows
                // SlotFrequencyLimiter's; the report below runs regardless of the switch.
                if (sdkId == 2) {
                    isAllow = RewardFrequency.nativeCallbackSwitch;
                } else {
                    isAllow = SlotFrequencyLimiter.nativeCallbackSwitch;
                }
                if (isAllow) {
                    listener.onClicked();
                }
                // Only the first click sends a report.
                if (!reported[2]) {
                    reported[2] = true;
                    ActionReporter.reportAction(activity, myCodeId, sdkId, "", "", orderNo, time + "" + sdkId + "" + (new Date().getTime() - startDate.getTime()));
                }
            }

            @Override
            public void onADError(AdError error) {
                Log.d("Native2", "loadNative_2_onError_" + error.getErrorCode() + ":" + error.getErrorMsg());
                // Errors are reported every time and never forwarded to the caller.
                ActionReporter.reportAction(activity, myCodeId, sdkId, "", error.getErrorCode() + "" + error.getErrorMsg(), orderNo, time + "" + sdkId + "" + (new Date().getTime() - startDate.getTime()));
            }

            @Override
            public void onADExposed() {
                Log.d("Native2", "loadNative_2_onExposed");
                boolean isAllow = false;
                if (sdkId == 2) {
                    isAllow = RewardFrequency.nativeCallbackSwitch;
                } else {
                    isAllow = SlotFrequencyLimiter.nativeCallbackSwitch;
                }
                if (isAllow) {
                    listener.onExposure();
                }
                // This uses the same slot 0 that onNoAD sets, so a failure already passed to the
                // caller also suppresses this exposure report.
                if (!reported[0]) {
                    reported[0] = true;
                    ActionReporter.reportAction(activity, myCodeId, sdkId, "", "", orderNo, time + "" + sdkId + "" + (new Date().getTime() - startDate.getTime()));
                }
            }

            @Override
            public void onADStatusChanged() {
                Log.d("Native2", "loadNative_2_onStatusChanged");
            }
        });
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(view);
        // The third argument is null, and the click list holds only view.
        ad.bindAdToView(activity, container, null, clickableViews);
        // Only pattern type 2 is bound to a MediaView, and only when the caller supplied one.
        if (2 == ad.getAdPatternType() && videoView != null) {
            // muted decides whether autoplay starts without sound.
            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayMuted(muted)
                    .build();
            // Start, resume, pause, loaded and completed events go to the caller. The rest are
            // only logged, including video errors, which are not reported.
            ad.bindMediaView(videoView, option, new NativeADMediaListener() {
                @Override
                public void onVideoStop() {
                    Log.d("Native2", "loadNative_2_onVideoStop");
                }

                @Override
                public void onVideoStart() {
                    Log.d("Native2", "loadNative_2_onVideoStart");
                    listener.onVideoStart();
                }

                @Override
                public void onVideoResume() {
                    Log.d("Native2", "loadNative_2_onVideoResume");
                    listener.onVideoResume();
                }

                @Override
                public void onVideoReady() {
                    Log.d("Native2", "loadNative_2_onVideoReady");
                }

                @Override
                public void onVideoPause() {
                    Log.d("Native2", "loadNative_2_onVideoPause");
                    listener.onVideoPause();
                }

                @Override
                public void onVideoLoading() {
                    Log.d("Native2", "loadNative_2_onVideoLoading");
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    Log.d("Native2", "loadNative_2_onVideoLoaded_videoDuration=" + videoDuration);
                    listener.onVideoLoaded(videoDuration);
                }

                @Override
                public void onVideoInit() {
                    Log.d("Native2", "loadNative_2_onVideoInit");
                }

                @Override
                public void onVideoError(AdError error) {
                    Log.d("Native2", "loadNative_2_onVideoError_" + error.getErrorCode() + ":" + error.getErrorMsg());
                }

                @Override
                public void onVideoCompleted() {
                    Log.d("Native2", "loadNative_2_onVideoCompleted");
                    listener.onVideoCompleted();
                }

                @Override
                public void onVideoClicked() {
                    Log.d("Native2", "loadNative_2_onVideoClicked");
                }
            });
        }
    }

    public static void destroyNativeAds() {
        // Each destroy has its own try, so one failing ad does not stop the rest. The list is
        // cleared afterwards, and an empty list is left untouched.
        if (QbManager.nativeViews.size() != 0) {
            for (NativeView adItem : QbManager.nativeViews) {
                try {
                    if (adItem.data instanceof NativeUnifiedADData) {
                        ((NativeUnifiedADData) adItem.data).destroy();
                    }
                } catch (Exception e) {
                    Log.e("Native", e.getMessage());
                }
            }
            QbManager.nativeViews.clear();
        }
    }
}
