/*
 * Keeps this source's unit ids, callback switches and five request caps in static fields. Each cap
 * is a 'timestamp_count' string managed by one limit method. A show spends one from a positive
 * count and leaves the timestamp. A request refills the count to the caller's limitNum once the
 * window since that timestamp has passed. Each change is written to AdConfigStore and then into
 * the field read by the next call. None of the methods keep limitNum or limitTime between calls.
 */
package com.mirinor.qb_lib.limit;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdConfigStore;

import java.util.Date;

/**
 * Unit ids, callback switches and request caps of the Baidu source (sdkId 3),
 * one of each per ad type.
 */
public class SplashFrequency {
    public static String splashUnitId = "";
    /**
     * Like splashUnitId, set by AdLoader.parsePositionSet from the server's position list.
     */
    public static String interactionUnitId = "";
    public static String bannerUnitId = "";
    public static String feedUnitId = "";
    public static String rewardVideoUnitId = "";
    // A false callback switch keeps that ad type's shows and clicks from the caller.
    public static boolean splashCallbackSwitch = false;
    public static boolean interactionCallbackSwitch = false;
    public static boolean bannerCallbackSwitch = false;
    public static boolean feedCallbackSwitch = false;
    public static boolean rewardVideoCallbackSwitch = false;
    /**
     * Each starts as timestamp 0 and count -1, meaning no cap until a request brings limitNum >=
     * 0.
     */
    public static String splashCapState = "0_-1";// BD开屏广告请求频次维度1，其组成格式：最后访问时间戳_广告请求允许次数
    public static String interactionCapState = "0_-1";// BD插屏广告请求频次维度2，其组成格式：最后访问时间戳_广告请求允许次数
    public static String bannerCapState = "0_-1";// BDBanner广告请求频次维度3，其组成格式：最后访问时间戳_广告请求允许次数
    public static String feedCapState = "0_-1";// BD信息流广告请求频次维度4，其组成格式：最后访问时间戳_广告请求允许次数
    public static String rewardVideoCapState = "0_-1";// BD激励视频广告请求频次维度5，其组成格式：最后访问时间戳_广告请求允许次数


    /**
     * 开屏广告（开屏）限制BD开屏广告位广告的展现频次
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitSplash(Context context, int limitNum, long limitTime, boolean isClick) {
        // Part 0 is the window start in epoch milliseconds and part 1 the count, parsed with -1 as
        // getInt's default. Index 1 is read without a check, so the field must contain '_'.
        String[] cspStateArray = splashCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Returns early only when both counts are negative; a stored 2 is still spent or reset
        // after the configuration switches to -1.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                // Spending keeps the timestamp: '4000_1' becomes '4000_0', and a 0 or -1 count is
                // left unchanged.
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setBdSplashLimit(context, cspDate, cspNum);
                    splashCapState = cspDate + "_" + cspNum;
                }
            } else {
                // No refill happens while the stored count already equals limitNum, so an unspent
                // cap keeps its original window start.
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    // Only a real cap defaults to one day; a negative limitNum with a non-positive
                    // window makes the test pass at once and writes -1.
                    if (limitTime <= 0 && limitNum >= 0) {
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    // Example: '1000_0', limitNum 2, window 86400000 and now 86401001 give
                    // 86401001 - 86400000 = 1001 > 1000, so the state becomes '86401001_2'.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setBdSplashLimit(context, nowTime, limitNum);
                        splashCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 开屏广告（开屏）限制BD插屏广告位广告的展现频次
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitInteraction(Context context, int limitNum, long limitTime, boolean isClick) {
        // The L state follows the same rules as limitSplash, stored under the BD interaction
        // entry.
        String[] cspStateArray = interactionCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Interaction keeps its own field and setBdInteractionLimit entry, so its counts never mix
        // with splash or the others.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setBdInteractionLimit(context, cspDate, cspNum);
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
                    // The comparison is strict: stamp 2000, window 1000 and now 3000 give 2000,
                    // which does not refill; one millisecond later it does.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setBdInteractionLimit(context, nowTime, limitNum);
                        interactionCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }


    /**
     * 开屏广告（开屏）限制BDBanner广告位广告的展现频次
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitBanner(Context context, int limitNum, long limitTime, boolean isClick) {
        String[] cspStateArray = bannerCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Example: stored '6' with limitNum -1 continues. A request writes -1 once the window has
        // run out, the window being kept as passed because limitNum is negative.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    // Banner spending is persisted through setBdBannerLimit with the unchanged
                    // timestamp.
                    AdConfigStore.setBdBannerLimit(context, cspDate, cspNum);
                    bannerCapState = cspDate + "_" + cspNum;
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
                        AdConfigStore.setBdBannerLimit(context, nowTime, limitNum);
                        // Store and field receive the same now_limitNum pair.
                        bannerCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 开屏广告（开屏）限制BD信息流广告位广告的展现频次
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
        // Feed writes through setBdNativeLimit in both branches.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setBdNativeLimit(context, cspDate, cspNum);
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
                        // Example: a first request on '0_-1' with limitNum 3 and window -1 sets
                        // the window to 86400000; now - 86400000 > 0, so the state turns 'now_3'.
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setBdNativeLimit(context, nowTime, limitNum);
                        feedCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 开屏广告（开屏）限制BD激励视频广告位广告的展现频次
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
        // leaving shows nothing to spend.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setBdRewardVideoLimit(context, cspDate, cspNum);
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
                    // The window runs from the last refill, not the last show, since spending
                    // never rewrites the timestamp.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setBdRewardVideoLimit(context, nowTime, limitNum);
                        // After the refill the count equals limitNum, so later requests skip this
                        // branch until a show spends from it.
                        rewardVideoCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }
}
