/*
 * Asks once per process for whichever permissions from the set list are still missing.
 * setPermissionsContact must run first, because a call made while the list is still empty uses up
 * the one attempt.
 */
package com.mirinor.mob.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：运行时权限申请（API 23 及以上），每个进程只申请一次
 */
public class RequestPermission {

    private static final int REQUEST_CODE = 1024;

    private static String[] permissionsContact = new String[0];

    /**
     * 是否已申请过
     */
    private static boolean requested = false;

    public static void setPermissionsContact(String[] permissions) {
        // Null becomes an empty array so the loop never meets null.
        permissionsContact = permissions != null ? permissions : new String[0];
    }

    /**
     * 申请尚未授予的权限，只申请一次
     */
    public static void RequestPermissionIfNecessary(Activity activity) {
        if (Build.VERSION.SDK_INT < 23 || activity == null || requested) {
            return;
        }
        // Set before the checks, so later calls return at once even when nothing was missing; the
        // early returns above leave it false.
        requested = true;
        List<String> missing = new ArrayList<String>();
        for (String permission : permissionsContact) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
