/*
 * Keeps the application Context rather than the passed one, so an Activity given to init is not
 * held; show is silent until init has run.
 */
package com.mirinor.mob.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 类描述：短提示，QbManager.init 时传入应用 Context
 */
public class TToast {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(String msg) {
        if (appContext != null) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
