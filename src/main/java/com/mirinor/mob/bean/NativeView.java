/*
 * Pairs an untyped ad object with its view; QbManager.nativeViews holds these.
 */
package com.mirinor.mob.bean;

import android.view.View;

/** 自渲染广告数据及其视图 */
public class NativeView {
    public Object data;
    public View view;
}
