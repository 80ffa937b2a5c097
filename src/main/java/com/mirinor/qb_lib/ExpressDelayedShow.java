/*
 * Runnable that shows an already loaded express reward video by passing the loader's activity and
 * the stored QbData to RewardVideoLoader.showRewardVideo.
 */
package com.mirinor.qb_lib;

import com.mirinor.mob.bean.QbData;

/** 优量汇模板激励视频加载后延时播放 */
final class ExpressDelayedShow implements Runnable {
    final ExpressRewardListener loader;
    final QbData qbData;

    ExpressDelayedShow(ExpressRewardListener loader, QbData qbData) {
        this.loader = loader;
        this.qbData = qbData;
    }

    @Override
    public void run() {
        RewardVideoLoader.showRewardVideo(loader.activity, qbData);
    }
}
