/*
 * Runnable that calls InterstitialAds.loadKsInterstitial again, with true as the first argument
 * and the time, order number, codes, activity, listener and next step saved on the
 * KsInterstitialListener.
 */
package com.mirinor.qb_lib;

/** 快手SDK初始化后重新加载插屏（只重试一次） */
final class KsRetryRunnable implements Runnable {
    final KsInterstitialListener loader;

    KsRetryRunnable(KsInterstitialListener loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        InterstitialAds.loadKsInterstitial(true, loader.time, loader.orderNo, loader.myCodeId, loader.codeId,
                loader.activity, loader.tInteractionLoadListener, loader.nextStep);
    }
}
