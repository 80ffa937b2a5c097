package com.mirinor.qb_lib.storage;

import android.content.Context;

/**
 * Static key-value store over three private SharedPreferences files: init flags, ad priorities and
 * per-slot time limits. Every accessor tolerates a null context: getters return their default and
 * setters do nothing.
 */
public class AdConfigStore {

    // ============================
    // SharedPreferences 文件名
    // ============================
    private static final String PREF_INIT = "Init";
    /**
     * Priority values live in their own file and are keyed as "priority_" plus the caller's key.
     */
    private static final String PREF_PRIORITY = "QbConfig";
    /**
     * Every time-limit entry is a string of the form "endTime_ecpm", written by the setXxxLimit
     * methods.
     */
    private static final String PREF_LIMIT = "time_limit";

    // ============================
    // 初始化相关
    // ============================

    /**
     * 获取appId
     *
     * @param context 上下文
     */
    public static String getAppId(Context context) {
        // Returns "" when no AppId has been saved or the context is null. Callers cannot tell
        // these two cases apart.
        return context != null
                ? context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE).getString("AppId", "")
                : "";
    }

    /**
     * 保存appId
     *
     * @param context 上下文
     * @param str     appId
     */
    public static void setAppId(Context context, String str) {
        // A null context turns the save into a silent no-op.
        if (context != null) {
            // The edit is committed with apply(), so it is visible to this process at once but
            // reaches disk later.
            context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("AppId", str)
                    .apply();
        }
    }

    /**
     * 获取设备唯一标识
     *
     * @param context 上下文
     */
    public static String getOaid(Context context) {
        // Same empty-string default as AppId, also used for a null context.
        return context != null
                ? context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE).getString("OAID", "")
                : "";
    }

    /**
     * 保存设备唯一标识
     *
     * @param context 上下文
     * @param str     设备唯一标识
     */
    public static void setOaid(Context context, String str) {
        // A null context turns the save into a silent no-op. The value is written asynchronously.
        if (context != null) {
            context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("OAID", str)
                    .apply();
        }
    }

    /**
     * 是否启用多进程
     *
     * @param context 上下文
     */
    public static boolean isMultiProcessSupported(Context context) {
        // Unlike the other flags, this one defaults to true, both when it is unset and when the
        // context is null.
        return context != null
                ? context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE).getBoolean("supportMultiProcess", true)
                : true;
    }

    /**
     * 保存是否启用多进程
     *
     * @param context 上下文
     * @param val     是否启用多进程
     */
    public static void setMultiProcessSupported(Context context, boolean val) {
        // Persists the multi-process flag. A null context skips the write and leaves the true
        // default in place.
        if (context != null) {
            context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("supportMultiProcess", val)
                    .apply();
        }
    }

    /**
     * 01 号 SDK 是否初始化
     *
     * @param context 上下文
     */
    public static boolean isSdk01Initialized(Context context) {
        // The initialisation flags default to false, so an unset key reads as not initialised.
        return context != null
                ? context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE).getBoolean("isInit01", false)
                : false;
    }

    /**
     * 保存 01 号 SDK 是否初始化
     *
     * @param context 上下文
     * @param val     是否初始化
     */
    public static void setSdk01Initialized(Context context, boolean val) {
        // A null context skips the write, so the flag keeps its previous value.
        if (context != null) {
            context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("isInit01", val)
                    .apply();
        }
    }

    /**
     * 02 号 SDK 是否初始化
     *
     * @param context 上下文
     */
    public static boolean isSdk02Initialized(Context context) {
        // Defaults to false when unset or when the context is null.
        return context != null
                ? context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE).getBoolean("isInit02", false)
                : false;
    }

    /**
     * 保存 02 号 SDK 是否初始化
     *
     * @param context 上下文
     * @param val     是否初始化
     */
    public static void setSdk02Initialized(Context context, boolean val) {
        // A null context skips the write. The value is written asynchronously through apply().
        if (context != null) {
            context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("isInit02", val)
                    .apply();
        }
    }

    /**
     * 05 号 SDK 是否初始化
     *
     * @param context 上下文
     */
    public static boolean isSdk05Initialized(Context context) {
        // Defaults to false when unset or when the context is null.
        return context != null
                ? context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE).getBoolean("isInit05", false)
                : false;
    }

    /**
     * 保存 05 号 SDK 是否初始化
     *
     * @param context 上下文
     * @param val     是否初始化
     */
    public static void setSdk05Initialized(Context context, boolean val) {
        // A null context skips the write. The value is written asynchronously through apply().
        if (context != null) {
            context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("isInit05", val)
                    .apply();
        }
    }

    /**
     * 06 号 SDK 是否初始化
     *
     * @param context 上下文
     */
    public static boolean isSdk06Initialized(Context context) {
        // Defaults to false when unset or when the context is null.
        return context != null
                ? context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE).getBoolean("isInit06", false)
                : false;
    }

    /**
     * 保存 06 号 SDK 是否初始化
     *
     * @param context 上下文
     * @param val     是否初始化
     */
    public static void setSdk06Initialized(Context context, boolean val) {
        // A null context skips the write. The value is written asynchronously through apply().
        if (context != null) {
            context.getSharedPreferences(PREF_INIT, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("isInit06", val)
                    .apply();
        }
    }

    // ============================
    // 优先级配置
    // ============================

    /**
     * 获取广告优先级
     *
     * @param context 上下文
     * @param str     键
     */
    public static String getPriority(Context context, String str) {
        // The key is "priority_" + str, so a null str reads the entry "priority_null". Returns ""
        // when the entry is absent.
        return context != null
                ? context.getSharedPreferences(PREF_PRIORITY, Context.MODE_PRIVATE)
                .getString("priority_" + str, "")
                : "";
    }

    /**
     * 保存广告优先级
     *
     * @param context 上下文
     * @param val     优先级
     * @param key     键
     */
    public static void setPriority(Context context, String val, String key) {
        // The argument order is value first, key second, which is the reverse of most put-style
        // APIs. Keep it in mind when calling this method.
        if (context != null) {
            context.getSharedPreferences(PREF_PRIORITY, Context.MODE_PRIVATE)
                    .edit()
                    .putString("priority_" + key, val)
                    .apply();
        }
    }

    // ============================
    // 时间限制 - CSJ
    // ============================

    /**
     * 获取 csj banner 时间限制
     *
     * @param context 上下文
     */
    public static String getCsjBannerLimit(Context context) {
        // "0_-1" is both the stored default and the null-context result: endTime 0 and ecpm -1.
        // Callers that split on "_" therefore always get two parts, even before any save.
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("CSJ_banner", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 csj banner 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setCsjBannerLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            // Any negative ecpm is collapsed to -1, so -1 is the only negative value ever stored.
            // For example, endTime 5000 with ecpm 12 is stored as "5000_12", and endTime 5000 with
            // ecpm -7 as "5000_-1".
            if (ecpm < 0) ecpm = -1;
            // The endTime keeps its sign and full long range; only ecpm is normalised.
            String data = endTime + "_" + ecpm;
            // apply() writes asynchronously, so a read from another process right after this call
            // may still see the old value.
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("CSJ_banner", data)
                    .apply();
        }
    }

    /**
     * 获取 csj splash 时间限制
     *
     * @param context 上下文
     */
    public static String getCsjSplashLimit(Context context) {
        // The default "0_-1" matches the format the paired setter writes.
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("CSJ_splash", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 csj splash 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setCsjSplashLimit(Context context, long endTime, int ecpm) {
        // Same "endTime_ecpm" encoding as the other limit setters, with negative ecpm stored as
        // -1.
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("CSJ_splash", data)
                    .apply();
        }
    }

    /**
     * 获取 csj interaction 时间限制
     *
     * @param context 上下文
     */
    public static String getCsjInteractionLimit(Context context) {
        // Returns "0_-1" when unset or when the context is null.
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("CSJ_interaction", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 csj interaction 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setCsjInteractionLimit(Context context, long endTime, int ecpm) {
        // Encodes the limit as "endTime_ecpm", with negative ecpm stored as -1.
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("CSJ_interaction", data)
                    .apply();
        }
    }

    /**
     * 获取 csj native 时间限制
     *
     * @param context 上下文
     */
    public static String getCsjNativeLimit(Context context) {
        // Returns "0_-1" when unset or when the context is null.
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("CSJ_native", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 csj native 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setCsjNativeLimit(Context context, long endTime, int ecpm) {
        // Encodes the limit as "endTime_ecpm", with negative ecpm stored as -1.
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("CSJ_native", data)
                    .apply();
        }
    }

    /**
     * 获取 csj rewardVideo 时间限制
     *
     * @param context 上下文
     */
    public static String getCsjRewardVideoLimit(Context context) {
        // Returns "0_-1" when unset or when the context is null.
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("CSJ_rewardVideo", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 csj rewardVideo 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setCsjRewardVideoLimit(Context context, long endTime, int ecpm) {
        // Encodes the limit as "endTime_ecpm", with negative ecpm stored as -1.
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("CSJ_rewardVideo", data)
                    .apply();
        }
    }

    /**
     * 获取 csj drawFeed 时间限制
     *
     * @param context 上下文
     */
    public static String getCsjDrawFeedLimit(Context context) {
        // Returns "0_-1" when unset or when the context is null.
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("CSJ_drawFeed", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 csj drawFeed 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setCsjDrawFeedLimit(Context context, long endTime, int ecpm) {
        // Encodes the limit as "endTime_ecpm", with negative ecpm stored as -1.
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("CSJ_drawFeed", data)
                    .apply();
        }
    }

    // ============================
    // 时间限制 - GDT
    // ============================

    /**
     * 获取 gdt banner 时间限制
     *
     * @param context 上下文
     */
    public static String getGdtBannerLimit(Context context) {
        // The GDT, GDT2, KS and BD keys share one file with the CSJ keys. Only the key prefix
        // keeps them apart, so the prefixes must stay distinct.
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT_banner", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt banner 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdtBannerLimit(Context context, long endTime, int ecpm) {
        // Encodes the limit as "endTime_ecpm", with negative ecpm stored as -1.
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT_banner", data)
                    .apply();
        }
    }

    /**
     * 获取 gdt splash 时间限制
     *
     * @param context 上下文
     */
    public static String getGdtSplashLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT_splash", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt splash 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdtSplashLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT_splash", data)
                    .apply();
        }
    }

    /**
     * 获取 gdt interaction 时间限制
     *
     * @param context 上下文
     */
    public static String getGdtInteractionLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT_interaction", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt interaction 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdtInteractionLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT_interaction", data)
                    .apply();
        }
    }

    /**
     * 获取 gdt native 时间限制
     *
     * @param context 上下文
     */
    public static String getGdtNativeLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT_native", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt native 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdtNativeLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT_native", data)
                    .apply();
        }
    }

    /**
     * 获取 gdt rewardVideo 时间限制
     *
     * @param context 上下文
     */
    public static String getGdtRewardVideoLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT_rewardVideo", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt rewardVideo 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdtRewardVideoLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT_rewardVideo", data)
                    .apply();
        }
    }

    /**
     * 获取 gdt native2 时间限制
     *
     * @param context 上下文
     */
    public static String getGdtNative2Limit(Context context) {
        // "GDT_native2" is a key of its own, separate from "GDT_native".
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT_native2", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt native2 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdtNative2Limit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT_native2", data)
                    .apply();
        }
    }

    /**
     * 获取 gdt drawFeed 时间限制
     *
     * @param context 上下文
     */
    public static String getGdtDrawFeedLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT_drawFeed", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt drawFeed 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdtDrawFeedLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT_drawFeed", data)
                    .apply();
        }
    }

    // ============================
    // 时间限制 - GDT2
    // ============================

    /**
     * 获取 gdt2 banner 时间限制
     *
     * @param context 上下文
     */
    public static String getGdt2BannerLimit(Context context) {
        // The "GDT2_" prefix must not be shortened to "GDT_", or these entries would overwrite the
        // GDT ones.
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT2_banner", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt2 banner 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdt2BannerLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT2_banner", data)
                    .apply();
        }
    }

    /**
     * 获取 gdt2 splash 时间限制
     *
     * @param context 上下文
     */
    public static String getGdt2SplashLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT2_splash", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt2 splash 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdt2SplashLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT2_splash", data)
                    .apply();
        }
    }

    /**
     * 获取 gdt2 interaction 时间限制
     *
     * @param context 上下文
     */
    public static String getGdt2InteractionLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT2_interaction", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt2 interaction 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdt2InteractionLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT2_interaction", data)
                    .apply();
        }
    }

    /**
     * 获取 gdt2 native 时间限制
     *
     * @param context 上下文
     */
    public static String getGdt2NativeLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT2_native", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt2 native 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdt2NativeLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT2_native", data)
                    .apply();
        }
    }

    /**
     * 获取 gdt2 rewardVideo 时间限制
     *
     * @param context 上下文
     */
    public static String getGdt2RewardVideoLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT2_rewardVideo", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt2 rewardVideo 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdt2RewardVideoLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT2_rewardVideo", data)
                    .apply();
        }
    }

    /**
     * 获取 gdt2 native2 时间限制
     *
     * @param context 上下文
     */
    public static String getGdt2Native2Limit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT2_native2", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt2 native2 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdt2Native2Limit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT2_native2", data)
                    .apply();
        }
    }

    /**
     * 获取 gdt2 drawFeed 时间限制
     *
     * @param context 上下文
     */
    public static String getGdt2DrawFeedLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("GDT2_drawFeed", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 gdt2 drawFeed 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setGdt2DrawFeedLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("GDT2_drawFeed", data)
                    .apply();
        }
    }

    // ============================
    // 时间限制 - KS
    // ============================

    /**
     * 获取 ks splash 时间限制
     *
     * @param context 上下文
     */
    public static String getKsSplashLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("KS_splash", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 ks splash 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setKsSplashLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("KS_splash", data)
                    .apply();
        }
    }

    /**
     * 获取 ks interaction 时间限制
     *
     * @param context 上下文
     */
    public static String getKsInteractionLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("KS_interaction", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 ks interaction 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setKsInteractionLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("KS_interaction", data)
                    .apply();
        }
    }

    /**
     * 获取 ks native 时间限制
     *
     * @param context 上下文
     */
    public static String getKsNativeLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("KS_native", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 ks native 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setKsNativeLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("KS_native", data)
                    .apply();
        }
    }

    /**
     * 获取 ks rewardVideo 时间限制
     *
     * @param context 上下文
     */
    public static String getKsRewardVideoLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("KS_rewardVideo", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 ks rewardVideo 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setKsRewardVideoLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("KS_rewardVideo", data)
                    .apply();
        }
    }

    /**
     * 获取 ks drawFeed 时间限制
     *
     * @param context 上下文
     */
    public static String getKsDrawFeedLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("KS_drawFeed", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 ks drawFeed 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setKsDrawFeedLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("KS_drawFeed", data)
                    .apply();
        }
    }

    // ============================
    // 时间限制 - BD
    // ============================

    /**
     * 获取 bd banner 时间限制
     *
     * @param context 上下文
     */
    public static String getBdBannerLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("BD_banner", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 bd banner 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setBdBannerLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("BD_banner", data)
                    .apply();
        }
    }

    /**
     * 获取 bd splash 时间限制
     *
     * @param context 上下文
     */
    public static String getBdSplashLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("BD_splash", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 bd splash 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setBdSplashLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("BD_splash", data)
                    .apply();
        }
    }

    /**
     * 获取 bd interaction 时间限制
     *
     * @param context 上下文
     */
    public static String getBdInteractionLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("BD_interaction", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 bd interaction 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setBdInteractionLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("BD_interaction", data)
                    .apply();
        }
    }

    /**
     * 获取 bd rewardVideo 时间限制
     *
     * @param context 上下文
     */
    public static String getBdRewardVideoLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("BD_rewardVideo", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 bd rewardVideo 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setBdRewardVideoLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("BD_rewardVideo", data)
                    .apply();
        }
    }

    /**
     * 获取 bd native 时间限制
     *
     * @param context 上下文
     */
    public static String getBdNativeLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("BD_native", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 bd native 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setBdNativeLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("BD_native", data)
                    .apply();
        }
    }

    // ============================
    // 时间限制 - ZK / YLB / SigMob
    // ============================

    /**
     * 获取 zk splash 时间限制
     *
     * @param context 上下文
     */
    public static String getZkSplashLimit(Context context) {
        // Reads the same "0_-1" default as the other slots when nothing has been stored under
        // "ZK_splash".
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("ZK_splash", "0_-1")
                : "0_-1";
    }

    /**
     * 获取 zk interaction 时间限制
     *
     * @param context 上下文
     */
    public static String getZkInteractionLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("ZK_interaction", "0_-1")
                : "0_-1";
    }

    /**
     * 获取 zk rewardVideo 时间限制
     *
     * @param context 上下文
     */
    public static String getZkRewardVideoLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("ZK_rewardVideo", "0_-1")
                : "0_-1";
    }

    /**
     * 获取 ylb rewardVideo 时间限制
     *
     * @param context 上下文
     */
    public static String getYlbRewardVideoLimit(Context context) {
        // The YLB and SigMob slots follow the same "endTime_ecpm" format and default.
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("YLB_rewardVideo", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 ylb rewardVideo 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setYlbRewardVideoLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("YLB_rewardVideo", data)
                    .apply();
        }
    }

    /**
     * 获取 sigMob splash 时间限制
     *
     * @param context 上下文
     */
    public static String getSigMobSplashLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("SigMob_splash", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 sigMob splash 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setSigMobSplashLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("SigMob_splash", data)
                    .apply();
        }
    }

    /**
     * 获取 sigMob rewardVideo 时间限制
     *
     * @param context 上下文
     */
    public static String getSigMobRewardVideoLimit(Context context) {
        return context != null
                ? context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE).getString("SigMob_rewardVideo", "0_-1")
                : "0_-1";
    }

    /**
     * 保存 sigMob rewardVideo 时间限制
     *
     * @param context 上下文
     * @param endTime 时间值
     */
    public static void setSigMobRewardVideoLimit(Context context, long endTime, int ecpm) {
        if (context != null) {
            if (ecpm < 0) ecpm = -1;
            String data = endTime + "_" + ecpm;
            context.getSharedPreferences(PREF_LIMIT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("SigMob_rewardVideo", data)
                    .apply();
        }
    }
}
