/*
 * Receives ExpressRewardVideoAD callbacks for one load started by loadGdtRewardVideo and turns
 * them into IRewardVideoLoadListener calls, ActionReporter reports, or a hand-off to nextStep.
 * Each instance holds the per-load context the loader passes in: cache key, slot id, report type,
 * action tag and start time. It shares static state with the other reward listeners through
 * RewardVideoLoader: adCache holds the ad object under cacheKey, expressCallbackSent keeps
 * nextStep.proceed to one call per load, and reportedOnce keeps each kind of report to one call.
 * Each report ends with actionTag, reportType and the milliseconds since startTime, joined with no
 * separator.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.limit.RewardFrequency;
import com.mirinor.qb_lib.limit.SlotFrequencyLimiter;
import com.mirinor.qb_lib.net.ActionReporter;
import com.mirinor.qb_lib.storage.DownloadConfirmHelper;

import java.util.Date;
import java.util.Map;

final class ExpressRewardListener implements ExpressRewardVideoAdListener {
    /**
     * The orderNo under which loadGdtRewardVideo stores this ad in adCache; every callback that
     * needs the ad looks it up by this key.
     */
    final String cacheKey;
    final boolean showImmediately;
    final AdLoader.NextStep nextStep;
    final QbManager.IRewardVideoLoadListener listener;
    final Activity activity;
    final String slotId;
    /**
     * Receives sdkId from loadGdtRewardVideo; the value 2 selects RewardFrequency's callback
     * switch and any other value selects SlotFrequencyLimiter's.
     */
    final int reportType;
    final String actionTag;
    final Date startTime;
    final String userId;
    final String extraData;

    ExpressRewardListener(String ck, boolean show, AdLoader.NextStep step, QbManager.IRewardVideoLoadListener l,
                          Activity act, String sid, int rt, String at, Date st, String uid, String tag) {
        this.cacheKey = ck; this.showImmediately = show; this.nextStep = step;
        this.listener = l; this.activity = act; this.slotId = sid;
        this.reportType = rt; this.actionTag = at; this.startTime = st;
        this.userId = uid; this.extraData = tag;
    }

    @Override
    public void onAdLoaded() {
        Log.d("RewardVideo", "loadRewardVideo_2_onLoaded");
        // loadGdtRewardVideo puts the entry in adCache only after loadAD() returns, so this lookup
        // can find nothing; the resulting exception is caught and logged, and the ad then has no
        // download-confirm listener.
        if (DownloadConfirmHelper.confirmDownload) {
            try {
                ExpressRewardVideoAD expressRewardVideoAD =
                        (ExpressRewardVideoAD) RewardVideoLoader.adCache.get(cacheKey).data;
                expressRewardVideoAD.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
            } catch (Exception e) {
                Log.d("RewardVideo", "loadRewardVideo_2_onLoaded_" + e.getMessage());
            }
        }
        if (showImmediately) {
            QbData qbData = RewardVideoLoader.adCache.get(cacheKey);
            // Without a cached entry there is nothing to show: the load passes to nextStep once,
            // guarded by expressCallbackSent, or the caller gets onFail when no next step exists.
            if (qbData == null) {
                Log.d("RewardVideo", "loadRewardVideo_2_onLoaded_qbData=null");
                if (nextStep != null) {
                    if (!RewardVideoLoader.expressCallbackSent) {
                        RewardVideoLoader.expressCallbackSent = true;
                        nextStep.proceed();
                        return;
                    }
                    return;
                }
                listener.onFail("");
                return;
            }
            // The show is deferred 200 ms through AdLoader.mainHandler, with the cached QbData
            // handed to ExpressDelayedShow.
            AdLoader.mainHandler.postDelayed(new ExpressDelayedShow(this, qbData), 200L);
        }
    }

    @Override
    public void onClick() {
        Log.d("RewardVideo", "loadRewardVideo_2_onClick");
        // Only the forward to the caller depends on the switch chosen by reportType; the click
        // report below is sent either way.
        if (reportType == 2 ? RewardFrequency.rewardVideoCallbackSwitch : SlotFrequencyLimiter.rewardVideoCallbackSwitch) {
            listener.onClick();
        }
        // reportedOnce[2] limits click reports to one; for example, with actionTag "t", reportType
        // 2 and 1534 ms since startTime, the last argument is "t21534".
        if (!RewardVideoLoader.reportedOnce[2]) {
            RewardVideoLoader.reportedOnce[2] = true;
            ActionReporter.reportAction(activity, slotId, reportType, "", "", cacheKey,
                    actionTag + "" + reportType + "" + (new Date().getTime() - startTime.getTime()));
        }
    }

    @Override
    public void onClose() {
        Log.d("RewardVideo", "loadRewardVideo_2_onClose");
        listener.onClose();
    }

    @Override
    public void onError(AdError adError) {
        Log.d("RewardVideo", "loadRewardVideo_2_onError_" + adError.getErrorCode() + ":" + adError.getErrorMsg());
        // With a next step, the failure passes on once and is still reported below; without one,
        // only a failure that finds reportedOnce[0] unset calls onFail.
        if (nextStep != null) {
            if (!RewardVideoLoader.expressCallbackSent) {
                RewardVideoLoader.expressCallbackSent = true;
                nextStep.proceed();
            }
        } else if (!RewardVideoLoader.reportedOnce[0]) {
            RewardVideoLoader.reportedOnce[0] = true;
            listener.onFail(adError.getErrorCode() + ":" + adError.getErrorMsg());
            ActionReporter.reportAction(activity, slotId, reportType, "",
                    adError.getErrorCode() + "" + adError.getErrorMsg(), cacheKey,
                    actionTag + "" + reportType + "" + (new Date().getTime() - startTime.getTime()));
            return;
        }
        // Reached with a next step, or without one once reportedOnce[0] was set by an earlier
        // exposure or failure; in those cases the caller gets no onFail.
        ActionReporter.reportAction(activity, slotId, reportType, "",
                adError.getErrorCode() + "" + adError.getErrorMsg(), cacheKey,
                actionTag + "" + reportType + "" + (new Date().getTime() - startTime.getTime()));
    }

    @Override
    public void onExpose() {
        Log.d("RewardVideo", "loadRewardVideo_2_onExpose");
        if (reportType == 2 ? RewardFrequency.rewardVideoCallbackSwitch : SlotFrequencyLimiter.rewardVideoCallbackSwitch) {
            listener.onExposure(cacheKey);
        }
        // reportedOnce[0] is shared with the failure path in onError, so after this report a later
        // error without a next step no longer calls onFail.
        if (!RewardVideoLoader.reportedOnce[0]) {
            RewardVideoLoader.reportedOnce[0] = true;
            ActionReporter.reportAction(activity, slotId, reportType, "", "", cacheKey,
                    actionTag + "" + reportType + "" + (new Date().getTime() - startTime.getTime()));
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        Log.d("RewardVideo", "loadRewardVideo_2_onReward");
        // onRewardVerify runs on every reward callback, while the action and reward reports go out
        // only for the first.
        listener.onRewardVerify();
        if (!RewardVideoLoader.reportedOnce[1]) {
            RewardVideoLoader.reportedOnce[1] = true;
            ActionReporter.reportAction(activity, slotId, reportType, "", "", cacheKey,
                    actionTag + "" + reportType + "" + (new Date().getTime() - startTime.getTime()));
            ActionReporter.reportReward(activity, slotId, userId, cacheKey, extraData);
        }
    }

    @Override
    public void onShow() {
        Log.d("RewardVideo", "loadRewardVideo_2_onShow");
    }

    @Override
    public void onVideoCached() {
        Log.d("RewardVideo", "loadRewardVideo_2_onVideoCached");
        // When the ad is shown at once, onAdLoaded handles it and the caller gets no cached
        // notice; otherwise the caller receives the adCache entry.
        if (!showImmediately) {
            listener.onRewardVideoCached(RewardVideoLoader.adCache.get(cacheKey));
        }
    }

    @Override
    public void onVideoComplete() {
        Log.d("RewardVideo", "loadRewardVideo_2_onVideoComplete");
    }
}
