/*
 * A Runnable that, when run, shows the held reward video ad on the activity read from the
 * TouTiaoRewardListener at that moment, not at construction.
 */
package com.mirinor.qb_lib;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/** 穿山甲激励视频加载后延时播放 */
final class DelayedShow implements Runnable {
    final TouTiaoRewardListener loader;
    final TTRewardVideoAd ad;

    DelayedShow(TouTiaoRewardListener loader, TTRewardVideoAd ad) {
        this.loader = loader;
        this.ad = ad;
    }

    @Override
    public void run() {
        ad.showRewardVideoAd(loader.activity);
    }
}
