/*
 * Runnable that shows a loaded KS reward video on the loader's activity, using the shared
 * RewardVideoLoader.kwaiPlayConfig.
 */
package com.mirinor.qb_lib;

import com.kwad.sdk.api.KsRewardVideoAd;

/** 快手激励视频加载后延时播放 */
final class KsDelayedShow implements Runnable {
    final KsRewardListener loader;
    final KsRewardVideoAd ad;

    KsDelayedShow(KsRewardListener loader, KsRewardVideoAd ad) {
        this.loader = loader;
        this.ad = ad;
    }

    @Override
    public void run() {
        ad.showRewardVideoAd(loader.activity, RewardVideoLoader.kwaiPlayConfig);
    }
}
