/*
 * Runnable that repeats a reward video load by passing true, then every request field read from
 * the held KsRewardListener when run() executes, to RewardVideoLoader.loadKuaishouRewardVideo.
 */
package com.mirinor.qb_lib;

/** 快手SDK初始化后重新加载激励视频（只重试一次） */
final class RetryLoad implements Runnable {
    final KsRewardListener loader;

    RetryLoad(KsRewardListener loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        RewardVideoLoader.loadKuaishouRewardVideo(true, loader.showImmediately, loader.actionTag, loader.extraData,
                loader.cacheKey, loader.slotId, loader.sceneId, loader.orientation, loader.activity,
                loader.userId, loader.listener, loader.nextStep);
    }
}
