/*
 * Stores this source's unit ids, SDK switch, callback switches and seven request caps as static
 * fields. Every cap is a 'timestamp_count' string owned by one limit method, which splits it and
 * acts by call type. A show spends one from a positive count without moving the timestamp. A
 * request refills the count to the caller's limitNum after the window since that timestamp has
 * passed. Each change goes to AdConfigStore first and then back into the field. Calls for
 * different ad types touch separate fields and store setters, so no ordering between them is
 * needed.
 */
package com.mirinor.qb_lib.limit;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdConfigStore;

import java.util.Date;

/**
 * Unit ids, callback switches and request caps of the GDT source (sdkId 2),
 * one of each per ad type.
 */
public class RewardFrequency {
    /**
     * Set when the init answer holds an app id for this source; initAdSdks then initialises its SDK.
     */
    public static boolean sdkEnabled = false;
    public static String appId = "";
    /**
     * Unit ids per ad type, set by AdLoader.parsePositionSet from the server's position list.
     */
    public static String splashUnitId = "";
    public static String interactionUnitId = "";
    public static String bannerUnitId = "";
    public static String feedUnitId = "";
    public static String rewardVideoUnitId = "";
    public static String drawUnitId = "";
    /**
     * Separate from feedUnitId; limitNative and limitFeed keep their caps in different fields and
     * store entries.
     */
    public static String nativeUnitId = "";
    // A false callback switch keeps that ad type's shows and clicks from the caller.
    public static boolean splashCallbackSwitch = false;
    public static boolean interactionCallbackSwitch = false;
    public static boolean bannerCallbackSwitch = false;
    public static boolean feedCallbackSwitch = false;
    public static boolean rewardVideoCallbackSwitch = false;
    public static boolean drawCallbackSwitch = false;
    public static boolean nativeCallbackSwitch = false;
    /**
     * All caps start at timestamp 0 and count -1, so nothing is limited until a request arrives
     * with limitNum >= 0.
     */
    public static String splashCapState = "0_-1";// GDTSplash广告请求频次维度1，其组成格式：最后访问时间戳_广告请求允许次数
    public static String interactionCapState = "0_-1";// GDTInteraction广告请求频次维度2，其组成格式：最后访问时间戳_广告请求允许次数
    public static String bannerCapState = "0_-1";// GDTBanner广告请求频次维度3，其组成格式：最后访问时间戳_广告请求允许次数
    public static String feedCapState = "0_-1";// GDTNative1.0广告请求频次维度4，其组成格式：最后访问时间戳_广告请求允许次数
    public static String rewardVideoCapState = "0_-1";// GDT激励视频广告请求频次维度5，其组成格式：最后访问时间戳_广告请求允许次数
    public static String drawCapState = "0_-1";// GDTDrawFeed激励视频广告请求频次维度6，其组成格式：最后访问时间戳_广告请求允许次数
    public static String nativeCapState = "0_-1";// GDTNative2.0广告请求频次维度7，其组成格式：最后访问时间戳_广告请求允许次数


    /**
     * 聚合激励视频（开屏）广告位GDTBanner广告频次限制
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitBanner(Context context, int limitNum, long limitTime, boolean isClick) {
        // Part 0 of the split is the window start in epoch milliseconds, and part 1 the remaining
        // count with -1 as getInt's default. A state without '_' would leave index 1 missing.
        String[] cspStateArray = bannerCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Only the case where both are negative returns early: a stored count left from an earlier
        // limit is still spent or reset after limitNum becomes -1.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                // A show spends one unit and keeps the old timestamp, so '3000_2' becomes
                // '3000_1'; a count of 0 or -1 is never changed here.
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setGdtBannerLimit(context, cspDate, cspNum);
                    bannerCapState = cspDate + "_" + cspNum;
                }
            } else {
                // The refill is skipped while the stored count equals limitNum, which keeps an
                // unspent cap's window start fixed.
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    // One day is the default only when a real cap is asked for. With limitNum
                    // negative and limitTime <= 0, now minus limitTime is at least now, so -1 is
                    // written at once.
                    if (limitTime <= 0 && limitNum >= 0) {
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    // Example: stamp 500, window 1000 and now 1600 give 600 > 500, so the cap
                    // refills; now 1500 gives 500, which is not greater, and the spent count
                    // stays.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setGdtBannerLimit(context, nowTime, limitNum);
                        bannerCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 聚合激励视频（开屏）广告位GDTDrawFeed广告频次限制
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitDraw(Context context, int limitNum, long limitTime, boolean isClick) {
        // The V state follows the same rules as limitBanner, stored under the GDT draw feed
        // entry.
        String[] cspStateArray = drawCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Draw uses its own field and setGdtDrawFeedLimit entry, so this guard and the steps below
        // never see another ad type's count.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setGdtDrawFeedLimit(context, cspDate, cspNum);
                    drawCapState = cspDate + "_" + cspNum;
                }
            } else {
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    if (limitTime <= 0 && limitNum >= 0) {
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    // Example: '10000_0', limitNum 4, window 60000 and now 75000 give 75000 -
                    // 60000 = 15000 > 10000, so the state becomes '75000_4'.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setGdtDrawFeedLimit(context, nowTime, limitNum);
                        drawCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 聚合激励视频（开屏）广告位GDTInteraction广告频次限制
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitInteraction(Context context, int limitNum, long limitTime, boolean isClick) {
        String[] cspStateArray = interactionCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Example: stored '-1' with limitNum -1 returns here. Stored '6' with limitNum -1
        // continues and is replaced by -1 after the window, left as passed, has run out.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setGdtInteractionLimit(context, cspDate, cspNum);
                    interactionCapState = cspDate + "_" + cspNum;
                }
            } else {
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    if (limitTime <= 0 && limitNum >= 0) {
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    // The window is measured from the stamp written at the last refill, and
                    // spending never moves it. So four shows an hour into a one-day window still
                    // refill a day after the refill.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setGdtInteractionLimit(context, nowTime, limitNum);
                        interactionCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 聚合激励视频（开屏）广告位GDTNative2.0广告频次限制
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitNative(Context context, int limitNum, long limitTime, boolean isClick) {
        String[] cspStateArray = nativeCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Native follows the same rules as the other caps but writes through setGdtNative2Limit,
        // apart from the feed cap.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                // Example: three shows on 'T_2' give 'T_1', 'T_0', then 'T_0' again, since a zero
                // count is not decremented.
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setGdtNative2Limit(context, cspDate, cspNum);
                    nativeCapState = cspDate + "_" + cspNum;
                }
            } else {
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    if (limitTime <= 0 && limitNum >= 0) {
                        // A negative limitNum with a positive window keeps that window, so the
                        // switch to -1 waits until it has passed.
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setGdtNative2Limit(context, nowTime, limitNum);
                        nativeCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 聚合激励视频（开屏）广告位GDTNative1.0广告频次限制
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitFeed(Context context, int limitNum, long limitTime, boolean isClick) {
        String[] cspStateArray = feedCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Feed goes through setGdtNativeLimit in both branches, which keeps it separate from
        // limitNative's entry.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setGdtNativeLimit(context, cspDate, cspNum);
                    feedCapState = cspDate + "_" + cspNum;
                }
            } else {
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    if (limitTime <= 0 && limitNum >= 0) {
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    // Example: a first request on '0_-1' with limitNum 1 and window 0 sets the
                    // window to 86400000; now - 86400000 > 0, so the state turns 'now_1'.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setGdtNativeLimit(context, nowTime, limitNum);
                        feedCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 聚合激励视频（开屏）广告位GDTRewardVideo广告频次限制
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitRewardVideo(Context context, int limitNum, long limitTime, boolean isClick) {
        String[] cspStateArray = rewardVideoCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // For reward video, a stored -1 with limitNum 0 is refilled to 0 on the next request,
        // after which shows have nothing to spend.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setGdtRewardVideoLimit(context, cspDate, cspNum);
                    rewardVideoCapState = cspDate + "_" + cspNum;
                }
            } else {
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    if (limitTime <= 0 && limitNum >= 0) {
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setGdtRewardVideoLimit(context, nowTime, limitNum);
                        // After the refill the count equals limitNum, so more requests inside any
                        // window skip this branch until a show spends from it.
                        rewardVideoCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 聚合激励视频（开屏）广告位GDTSplash广告频次限制
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitSplash(Context context, int limitNum, long limitTime, boolean isClick) {
        String[] cspStateArray = splashCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Splash reads splashCapState fresh on every call, so a value assigned to the public field
        // elsewhere takes effect on the next call.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setGdtSplashLimit(context, cspDate, cspNum);
                    splashCapState = cspDate + "_" + cspNum;
                }
            } else {
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    if (limitTime <= 0 && limitNum >= 0) {
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    // The test is strict: with stamp 1000 and window 500, now 1500 gives exactly
                    // 1000 and does not refill, while now 1501 does.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setGdtSplashLimit(context, nowTime, limitNum);
                        // Store and field get the same now_limitNum pair, so field and persisted
                        // entry agree after each call.
                        splashCapState = nowTime + "_" + limitNum;
                    }
                }
            }
        }
    }

}
