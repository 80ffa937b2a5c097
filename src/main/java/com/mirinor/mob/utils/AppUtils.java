/*
 * Both helpers read straight from the given Context, keep no state, and return the app's display
 * label or its package name.
 */
package com.mirinor.mob.utils;

import android.content.Context;

/**
 * 类描述：应用信息
 */
public class AppUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
