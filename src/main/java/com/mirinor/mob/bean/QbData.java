/*
 * Holds any ad object; BannerLoader stores a TTNativeExpressAd or a UnifiedBannerView here.
 */
package com.mirinor.mob.bean;

/** 缓存的广告对象 */
public class QbData {
    public Object data;
}
