/*
 * Receives KsLoadManager reward-video load results for one loadKuaishouRewardVideo call. A usable
 * ad gets a KsRewardInteractionListener, is reported once, and is either stored in adCache and
 * returned to the caller or handed to KsDelayedShow after 200 ms. A failure either re-inits the
 * SDK and schedules RetryLoad, passes to nextStep once per load under kwaiCallbackSent, or goes to
 * onFail. Reports use the fixed type 5 and a tag of actionTag followed by the elapsed
 * milliseconds, such as "t800" for tag "t" after 800 ms.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.limit.NativeFrequency;
import com.mirinor.qb_lib.net.ActionReporter;

import java.util.Date;
import java.util.List;

final class KsRewardListener implements KsLoadManager.RewardVideoAdListener {
    /**
     * With this set, error 330004 takes the failure path like every other code instead of
     * scheduling another retry.
     */
    final boolean isRetry;
    final Activity activity;
    final boolean showImmediately;
    final String actionTag;
    final String extraData;
    final String cacheKey;
    final String slotId;
    /**
     * Receives the codeId the scene was built from in loadKuaishouRewardVideo.
     */
    final String sceneId;
    final QbManager.Orientation orientation;
    final String userId;
    final QbManager.IRewardVideoLoadListener listener;
    final AdLoader.NextStep nextStep;
    final Date startTime;

    KsRewardListener(boolean retry, Activity act, boolean initShow, String tag, String st,
                     String ck, String sid, String adId, QbManager.Orientation ori, String uid,
                     QbManager.IRewardVideoLoadListener l, AdLoader.NextStep step, Date start) {
        this.isRetry = retry; this.activity = act; this.showImmediately = initShow;
        this.actionTag = tag; this.extraData = st; this.cacheKey = ck;
        this.slotId = sid; this.sceneId = adId; this.orientation = ori;
        this.userId = uid; this.listener = l; this.nextStep = step;
        this.startTime = start;
    }

    @Override
    public void onError(int code, String msg) {
        Log.d("RewardVideo", "loadRewardVideo_5_onError_" + code + ":" + msg);
        // 错误码330004：重新初始化快手SDK后延迟重试加载
        if (!isRetry && code == 330004) {
            // The retry is posted through mainHandler 200 ms after initKsSdk, with this listener
            // handed to RetryLoad.
            AdLoader.initKsSdk(activity);
            AdLoader.mainHandler.postDelayed(new RetryLoad(this), 200L);
        } else {
            // A next step takes the failure once and the report below still runs; without one,
            // only the first failure that finds reportedOnce[0] unset calls onFail.
            if (nextStep != null) {
                if (!RewardVideoLoader.kwaiCallbackSent) {
                    RewardVideoLoader.kwaiCallbackSent = true;
                    nextStep.proceed();
                }
            } else if (!RewardVideoLoader.reportedOnce[0]) {
                RewardVideoLoader.reportedOnce[0] = true;
                listener.onFail(code + ":" + msg);
                ActionReporter.reportAction(activity, slotId, 5, "", code + "" + msg,
                        cacheKey, actionTag + "" + (new Date().getTime() - startTime.getTime()));
                return;
            }
            ActionReporter.reportAction(activity, slotId, 5, "", code + "" + msg,
                    cacheKey, actionTag + "" + (new Date().getTime() - startTime.getTime()));
        }
    }

    @Override
    public void onRequestResult(int i) {
        Log.d("RewardVideo", "loadRewardVideo_5_onRequestResult_" + i);
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        Log.d("RewardVideo", "loadRewardVideo_5_onRewardVideoLoad");
        if (list != null && list.size() > 0) {
            // Only the first ad in the list is used; a null or disabled one takes the same path as
            // an error.
            KsRewardVideoAd ksRewardVideoAd = list.get(0);
            if (ksRewardVideoAd == null || !ksRewardVideoAd.isAdEnable()) {
                Log.d("RewardVideo",
                        "");
                if (nextStep != null) {
                    if (!RewardVideoLoader.kwaiCallbackSent) {
                        RewardVideoLoader.kwaiCallbackSent = true;
                        nextStep.proceed();
                    }
                } else if (!RewardVideoLoader.reportedOnce[0]) {
                    RewardVideoLoader.reportedOnce[0] = true;
                    listener.onFail("");
                    ActionReporter.reportAction(activity, slotId, 5, "", "", cacheKey,
                            actionTag + "" + (new Date().getTime() - startTime.getTime()));
                    return;
                }
                ActionReporter.reportAction(activity, slotId, 5, "", "", cacheKey,
                        actionTag + "" + (new Date().getTime() - startTime.getTime()));
            } else {
                // The caller's exposure callback is sent here on load, gated by NativeFrequency's
                // switch.
                if (NativeFrequency.rewardVideoCallbackSwitch) {
                    listener.onExposure(cacheKey);
                }
                // The interaction listener is attached before the ad is cached or shown, so it is
                // in place on either path.
                ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardInteractionListener(this));
                if (!RewardVideoLoader.reportedOnce[0]) {
                    RewardVideoLoader.reportedOnce[0] = true;
                    ActionReporter.reportAction(activity, slotId, 5, "", "", cacheKey,
                            actionTag + "" + (new Date().getTime() - startTime.getTime()));
                }
                // This listener stores the ad in adCache itself, as loadKuaishouRewardVideo does
                // not, and hands the caller the stored entry.
                if (!showImmediately) {
                    QbData qbData = new QbData();
                    qbData.data = ksRewardVideoAd;
                    RewardVideoLoader.adCache.put(cacheKey, qbData);
                    listener.onRewardVideoCached(RewardVideoLoader.adCache.get(cacheKey));
                }
                // A show-at-once ad is never cached; it goes to KsDelayedShow 200 ms later through
                // mainHandler.
                if (showImmediately) {
                    AdLoader.mainHandler.postDelayed(new KsDelayedShow(this, ksRewardVideoAd), 200L);
                }
            }
        }
    }
}
