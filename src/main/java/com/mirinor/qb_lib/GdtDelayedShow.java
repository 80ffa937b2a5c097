/*
 * Runnable that, when run, passes the loader's activity and the stored QbData to
 * RewardVideoLoader.showRewardVideo to show an already loaded GDT reward video.
 */
package com.mirinor.qb_lib;

import com.mirinor.mob.bean.QbData;

/** 优量汇激励视频加载后延时播放 */
final class GdtDelayedShow implements Runnable {
    final GdtRewardListener loader;
    final QbData qbData;

    GdtDelayedShow(GdtRewardListener loader, QbData qbData) {
        this.loader = loader;
        this.qbData = qbData;
    }

    @Override
    public void run() {
        RewardVideoLoader.showRewardVideo(loader.activity, qbData);
    }
}
