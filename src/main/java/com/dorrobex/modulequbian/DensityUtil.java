package com.dorrobex.modulequbian;

import android.content.Context;

/**
 * 类描述：dp 与 px 换算，按屏幕密度
 */
public class DensityUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5,
        // giving 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px 转 dp，已加 0.5f，调用方取整即为四舍五入
     */
    public static float px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return pxValue / scale + 0.5f;
    }
}
