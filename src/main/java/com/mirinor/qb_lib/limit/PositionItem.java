/*
 * Plain holder for one ad source of a position config: its sdkId, callback priority and render
 * method, set by the constructor and left publicly writable.
 */
package com.mirinor.qb_lib.limit;

/** 广告位配置中的一个广告源 */
public class PositionItem {
    public int sdkId;
    public int callbackPriority;
    public int renderMethod;

    public PositionItem(int sdkId, int callbackPriority, int renderMethod) {
        this.sdkId = sdkId;
        this.callbackPriority = callbackPriority;
        this.renderMethod = renderMethod;
    }
}
