/*
 * Public mutable fields with no checks, handed to INativeLoadListener.onLoad together with the
 * loaded ads.
 */
package com.mirinor.mob.bean;

import java.util.Date;

/** 自渲染广告展示时需要的加载信息 */
public class NativeShowRequest {
    public int sdkId;
    public String myCodeId;
    public String orderNo;
    public String time;
    public Date startDate;
}
