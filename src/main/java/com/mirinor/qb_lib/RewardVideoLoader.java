/*
 * Starts reward-video loads on three ad SDKs and shows whichever ad object a QbData holds. Each
 * load method returns early on an empty codeId, resets its SDK's one-shot callback flag, sets the
 * activity orientation from the requested Orientation, and gives a per-load listener the context
 * it reports with. The listeners and this class share the static fields: adCache maps an order
 * number to its ad, the callbackSent flags keep nextStep.proceed to one call per load, and
 * reportedOnce keeps each report kind to one. A caller either lets a listener show the ad once
 * loaded or later passes the cached QbData to showRewardVideo.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.mob.utils.ValueUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** 激励视频广告加载器，管理穿山甲/优量汇/快手的激励视频加载与回调。 */
public class RewardVideoLoader {

    /**
     * Slot 0 is used by failure, exposure and load reports, slot 1 by reward reports, slot 2 by
     * click reports; every listener in all three SDKs shares these slots.
     */
    public static boolean[] reportedOnce = new boolean[3];
    /**
     * Keyed by orderNo; loadGdtRewardVideo fills it for both of its ad kinds, while the Ks and
     * TouTiao listeners fill it only for ads not shown at once.
     */
    static final Map<String, QbData> adCache = new HashMap<>();
    static boolean touTiaoCallbackSent = false;
    /**
     * Read and set by both ExpressRewardListener and GdtRewardListener.
     */
    static boolean expressCallbackSent = false;
    static boolean kwaiCallbackSent = false;
    /**
     * Rebuilt by every loadKuaishouRewardVideo call and read in showRewardVideo, so a
     * KsRewardVideoAd is shown with the settings of the latest Ks load, or with null if none ran.
     */
    static KsVideoPlayConfig kwaiPlayConfig = null;

    public static void clearCache() { adCache.clear(); }

    public static void loadGdtRewardVideo(final int renderMethod, final boolean showImmediately,
            final int sdkId, final String time, final String extraData,
            final String orderNo, final String myCodeId, final String codeId,
            final QbManager.Orientation orientation, final Activity activity, final String userId,
            final QbManager.IRewardVideoLoadListener listener, final AdLoader.NextStep nextStep) {
        // An empty codeId skips the load: control passes to nextStep, or without one the call ends
        // with no listener callback.
        if (codeId.isEmpty()) {
            Log.d("RewardVideo",
                    "");
            if (nextStep != null) {
                nextStep.proceed();
                return;
            }
            return;
        }
        final Date gdtStartDate = new Date();
        // Reset before loading so the new listener may call nextStep.proceed once.
        expressCallbackSent = false;
        if (orientation == QbManager.Orientation.VIDEO_HORIZONTAL) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // renderMethod 2 picks ExpressRewardVideoAD with ExpressRewardListener; any other value
        // picks RewardVideoAD with GdtRewardListener. In both, orderNo becomes the cache key,
        // myCodeId the reported slot id, sdkId the report type and time the action tag.
        if (renderMethod == 2) {
            ExpressRewardVideoAD rewardVideoAD = new ExpressRewardVideoAD(activity, codeId,
                    new ExpressRewardListener(orderNo, showImmediately, nextStep, listener,
                            activity, myCodeId, sdkId, time,
                            gdtStartDate, userId, extraData));
            rewardVideoAD.setVolumeOn(true);
            rewardVideoAD.loadAD();
            // The ad is cached only after loadAD() returns; the listeners look it up by orderNo
            // and handle a missing entry.
            QbData qbData = new QbData();
            qbData.data = rewardVideoAD;
            adCache.put(orderNo, qbData);
        } else {
            RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, codeId,
                    new GdtRewardListener(sdkId, listener, activity, myCodeId,
                            orderNo, time, gdtStartDate, showImmediately, nextStep,
                            userId, extraData), true);
            rewardVideoAD.loadAD();
            QbData qbData = new QbData();
            qbData.data = rewardVideoAD;
            adCache.put(orderNo, qbData);
        }
    }

    /**
     * At most one instanceof check matches a given ad object; each sits in its own try so a thrown
     * exception is logged and the method goes on.
     */
    public static void showRewardVideo(Activity activity, QbData qbData) {
        try {
            try {
                if (qbData.data instanceof TTRewardVideoAd) {
                    ((TTRewardVideoAd) qbData.data).showRewardVideoAd(activity);
                }
            } catch (Exception e) { Log.e("RewardVideo", e.getMessage()); }
            try {
                if (qbData.data instanceof RewardVideoAD) {
                    RewardVideoAD rvAd = (RewardVideoAD) qbData.data;
                    // Shows only an unshown ad with more than a second left before expiry: with an
                    // expire timestamp of 50000, elapsedRealtime 48500 shows it, but 49200 does
                    // not, since 49200 is not below 49000.
                    if (!rvAd.hasShown() && SystemClock.elapsedRealtime() < rvAd.getExpireTimestamp() - 1000) {
                        rvAd.showAD(activity);
                    }
                }
            } catch (Exception e) { Log.e("RewardVideo", e.getMessage()); }
            try {
                if (qbData.data instanceof ExpressRewardVideoAD) {
                    ExpressRewardVideoAD expressAd = (ExpressRewardVideoAD) qbData.data;
                    if (!expressAd.hasShown() && SystemClock.elapsedRealtime() < expressAd.getExpireTimestamp() - 1000) {
                        expressAd.showAD(activity);
                    }
                }
            } catch (Exception e) { Log.e("RewardVideo", e.getMessage()); }
            try {
                if (qbData.data instanceof KsRewardVideoAd) {
                    ((KsRewardVideoAd) qbData.data).showRewardVideoAd(activity, kwaiPlayConfig);
                }
            } catch (Exception e) { Log.e("RewardVideo", e.getMessage()); }
        } catch (Exception e) {
            // 日志输出本身失败时才会到达这里
            e.printStackTrace();
            if (!activity.isFinishing()) {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void loadTouTiaoRewardVideo(boolean showImmediately, String time, String extraData,
            String orderNo, String myCodeId, String codeId, QbManager.Orientation orientation, Activity activity,
            String rewardName, int rewardAmount, String userId, String mediaExtra,
            QbManager.IRewardVideoLoadListener listener, final AdLoader.NextStep nextStep) {
        // An empty codeId skips the load and passes control to nextStep if there is one.
        if (codeId.isEmpty()) {
            Log.d("RewardVideo",
                    "");
            if (nextStep != null) {
                nextStep.proceed();
                return;
            }
            return;
        }
        Date touchouStartDate = new Date();
        // Reset so this load's TouTiaoRewardListener may call nextStep.proceed once.
        touTiaoCallbackSent = false;
        int touTiaoOrientation;
        // The requested Orientation sets both the activity's orientation and the slot's
        // TTAdConstant orientation.
        if (orientation == QbManager.Orientation.VIDEO_HORIZONTAL) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            touTiaoOrientation = TTAdConstant.HORIZONTAL;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            touTiaoOrientation = TTAdConstant.VERTICAL;
        }
        // An empty or null userId is replaced by the fixed ID "user123" in the slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId).setSupportDeepLink(true)
                .setRewardName(rewardName).setRewardAmount(rewardAmount)
                .setExpressViewAcceptedSize(500, 500)
                .setUserID(TextUtils.isEmpty(userId) ? "user123" : userId)
                .setMediaExtra(mediaExtra).setOrientation(touTiaoOrientation).build();
        // Loads through the application context; TouTiaoRewardListener gets orderNo as its cache
        // key and caches the ad itself.
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadRewardVideoAd(adSlot,
                new TouTiaoRewardListener(nextStep, listener,
                        activity, myCodeId, orderNo, time, touchouStartDate,
                        showImmediately, userId, extraData));
    }

    public static void loadKuaishouRewardVideo(boolean isRetry, boolean showImmediately,
            String time, String extraData, String orderNo, String myCodeId, String codeId,
            QbManager.Orientation orientation, Activity activity, String userId,
            QbManager.IRewardVideoLoadListener listener, final AdLoader.NextStep nextStep) {
        // An empty codeId skips the load and passes control to nextStep if there is one.
        if (codeId.isEmpty()) {
            Log.d("RewardVideo",
                    "");
            if (nextStep != null) {
                nextStep.proceed();
                return;
            }
            return;
        }
        Date rewardStartDate = new Date();
        // Reset so this load's KsRewardListener may call nextStep.proceed once.
        kwaiCallbackSent = false;
        // Besides the activity orientation, this rebuilds the shared play config with landscape
        // matching the request and sound on.
        if (orientation == QbManager.Orientation.VIDEO_HORIZONTAL) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            kwaiPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(true).videoSoundEnable(true).build();
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            kwaiPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(false).videoSoundEnable(true).build();
        }
        // ValueUtils.getLong turns codeId into the scene's numeric id.
        KsScene scene = new KsScene.Builder(ValueUtils.getLong(codeId)).build();
        // Here time becomes the action tag, orderNo the cache key, myCodeId the slot id and codeId
        // the listener's sceneId.
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene,
                new KsRewardListener(isRetry, activity, showImmediately, time, extraData, orderNo,
                        myCodeId, codeId, orientation, userId, listener, nextStep, rewardStartDate));
    }
}
