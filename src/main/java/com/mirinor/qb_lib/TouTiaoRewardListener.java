/*
 * Handles TTAdNative reward-video load results for one loadTouTiaoRewardVideo call. A loaded ad
 * gets an InteractionListener and is either stored in adCache under cacheKey, to be passed to the
 * caller once onRewardVideoCached() fires, or handed to DelayedShow after 200 ms. Errors go to
 * nextStep once per load, guarded by touTiaoCallbackSent, or to onFail; reports use the fixed type
 * 1 and a tag of actionTag plus the elapsed milliseconds.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.net.ActionReporter;

import java.util.Date;

final class TouTiaoRewardListener implements TTAdNative.RewardVideoAdListener {
    final AdLoader.NextStep nextStep;
    final QbManager.IRewardVideoLoadListener listener;
    final Activity activity;
    final String slotId;
    final String cacheKey;
    final String actionTag;
    final Date startTime;
    final boolean showImmediately;
    final String userId;
    final String extraData;

    TouTiaoRewardListener(AdLoader.NextStep step, QbManager.IRewardVideoLoadListener l, Activity act,
                          String sid, String ck, String at, Date st, boolean show,
                          String uid, String tag) {
        this.nextStep = step; this.listener = l; this.activity = act;
        this.slotId = sid; this.cacheKey = ck; this.actionTag = at;
        this.startTime = st; this.showImmediately = show; this.userId = uid; this.extraData = tag;
    }

    @Override
    public void onError(int code, String msg) {
        Log.d("RewardVideo", "loadRewardVideo_1_onError_" + code + ":" + msg);
        // A next step takes the failure once and the report below still runs; without one, only
        // the first failure that finds reportedOnce[0] unset calls onFail.
        if (nextStep != null) {
            if (!RewardVideoLoader.touTiaoCallbackSent) {
                RewardVideoLoader.touTiaoCallbackSent = true;
                nextStep.proceed();
            }
        } else if (!RewardVideoLoader.reportedOnce[0]) {
            RewardVideoLoader.reportedOnce[0] = true;
            listener.onFail(code + ":" + msg);
            ActionReporter.reportAction(activity, slotId, 1, "", code + "" + msg, cacheKey,
                    actionTag + "" + (new Date().getTime() - startTime.getTime()));
            return;
        }
        // Reached after a hand-off to nextStep, or when reportedOnce[0] was already set; the
        // caller gets no onFail here.
        ActionReporter.reportAction(activity, slotId, 1, "", code + "" + msg, cacheKey,
                actionTag + "" + (new Date().getTime() - startTime.getTime()));
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        int type = ttRewardVideoAd.getRewardVideoAdType();
        String typeStr;
        // Only type 2 gets a text prefix in the log; every other value is logged as the bare
        // number.
        switch (type) {
            case 0: typeStr = type + ""; break;
            case 1: typeStr = type + ""; break;
            case 2: typeStr = "纯Playable，type=" + type; break;
            default: typeStr = type + ""; break;
        }
        Log.d("RewardVideo", "loadRewardVideo_1_onRewardVideoLoad_类型:" + typeStr);
        ttRewardVideoAd.setRewardAdInteractionListener(new InteractionListener(this));
        // Caching here must happen before onRewardVideoCached() reads the entry; a show-at-once ad
        // is never cached.
        if (!showImmediately) {
            QbData qbData = new QbData();
            qbData.data = ttRewardVideoAd;
            RewardVideoLoader.adCache.put(cacheKey, qbData);
        } else {
            // The show is deferred 200 ms through AdLoader.mainHandler, with the ad handed to
            // DelayedShow.
            AdLoader.mainHandler.postDelayed(new DelayedShow(this, ttRewardVideoAd), 200L);
        }
    }

    @Override
    public void onRewardVideoCached() {
        Log.d("RewardVideo", "loadRewardVideo_1_onRewardVideoCached");
        // A show-at-once ad was never cached, so the caller is told only about ads kept for later.
        if (!showImmediately) {
            listener.onRewardVideoCached(RewardVideoLoader.adCache.get(cacheKey));
        }
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        Log.d("RewardVideo", "loadRewardVideo_1_onRewardVideoCached");
    }
}
