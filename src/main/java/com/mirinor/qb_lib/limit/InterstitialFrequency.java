/*
 * Keeps one ad source's unit ids, callback switches and per-ad-type request caps in public static
 * fields. Each cap is a 'timestamp_count' string; its limit method parses it, updates it and
 * writes the new pair to AdConfigStore and back to the field, and the field is what the next call
 * reads. A show call spends one from a positive count and keeps the timestamp. A request call
 * refills the count to the caller's limit once the time window since the stored timestamp has
 * passed. Limit and window come in on every call, and none of the methods keep them.
 */
package com.mirinor.qb_lib.limit;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdConfigStore;

import java.util.Date;

/**
 * Unit ids, callback switches and request caps of the CSJ source (sdkId 1),
 * one of each per ad type.
 */
public class InterstitialFrequency {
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
    // A false callback switch keeps that ad type's shows and clicks from the caller.
    public static boolean splashCallbackSwitch = false;
    public static boolean interactionCallbackSwitch = false;
    public static boolean bannerCallbackSwitch = false;
    public static boolean interstitialFlagL = false;// 是否启动使用KS广告平台自有广告位进行聚合插屏广告请求，默认不启动
    public static boolean interstitialFlagM = false;// 是否启动使用GDT广告平台自有广告位进行聚合插屏广告请求，默认不启动
    public static boolean drawCallbackSwitch = false;
    public static boolean feedCallbackSwitch = false;
    public static boolean rewardVideoCallbackSwitch = false;
    /**
     * Starts at timestamp 0 and count -1. A request with limitNum >= 0 then passes the window test
     * at once, as long as the window is shorter than the current epoch milliseconds, and installs
     * the cap.
     */
    public static String splashCapState = "0_-1"; // CSJ平台开屏广告频次控制 时间戳_展示允许次数
    public static String interactionCapState = "0_-1"; // CSJ平台插屏广告频次控制
    public static String bannerCapState = "0_-1"; //CSJ平台Banner广告频次控制
    public static String feedCapState = "0_-1"; //CSJ平台插屏信息流广告频次控制
    public static String rewardVideoCapState = "0_-1"; //CSJ平台插屏激励视频广告频次控制
    public static String drawCapState = "0_-1"; //CSJ平台插屏draw广告频次控制

    /**
     * 聚合插屏广告（开屏）限制CSJ Banner广告位广告的展现频次
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitBanner(Context context, int limitNum, long limitTime, boolean isClick) {
        // Part 0 is the window start in epoch milliseconds and part 1 the remaining count, with -1
        // handed to getInt as its default; the field must contain a '_', since index 1 is read
        // without a length check.
        String[] cspStateArray = bannerCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Only the case where both the stored count and limitNum are negative returns without
        // work, so a count stored earlier is still spent or reset after the configuration turns to
        // -1.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                // A show spends one and keeps the old timestamp, so the window still runs from the
                // last refill: '1000_3' becomes '1000_2'. A count of 0 or -1 is left as it is.
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setCsjBannerLimit(context, cspDate, cspNum);
                    bannerCapState = cspDate + "_" + cspNum;
                }
            } else {
                // A request refills only when the stored count differs from limitNum, so an
                // unspent cap keeps its timestamp and repeated requests do not push its window
                // forward.
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    // The one-day default applies only to a real cap. With limitNum negative and a
                    // non-positive window, now minus limitTime is at least now, so the reset to -1
                    // happens at once and lifts the limit.
                    if (limitTime <= 0 && limitNum >= 0) {
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    // Example: stamp 1000, window 86400000 and now 86401500 give 1500 > 1000, so
                    // the cap refills; at now 86400500 the result is 500 and the spent count
                    // stays.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setCsjBannerLimit(context, nowTime, limitNum);
                        bannerCapState = nowTime + "_" + limitNum;
                    }
                }
            }
        }
    }

    /**
     * 开屏广告（开屏）限制CSJ插屏draw广告位广告的展现频次
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitDraw(Context context, int limitNum, long limitTime, boolean isClick) {
        // Same rules as limitBanner, kept in the T state and the draw feed store entry.
        String[] cspStateArray = drawCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    // Draw has its own store entry and field, so spending here leaves the banner
                    // and other caps of this source untouched.
                    AdConfigStore.setCsjDrawFeedLimit(context, cspDate, cspNum);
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
                    // Example: state '5000_0', limitNum 2, window 3600000 and now 3610000 give
                    // 3610000 - 3600000 = 10000 > 5000, so the state becomes '3610000_2'.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setCsjDrawFeedLimit(context, nowTime, limitNum);
                        drawCapState = nowTime + "_" + limitNum;
                    }
                }
            }
        }
    }

    /**
     * 聚合插屏广告（开屏）限制CSJ插屏广告位广告的展现频次
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitInteraction(Context context, int limitNum, long limitTime, boolean isClick) {
        // Same rules as limitBanner for the P state and the interaction store entry.
        String[] cspStateArray = interactionCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Stored '-1' with limitNum -1 returns here. Stored '7' with limitNum -1 goes on, and a
        // request then replaces it with -1 once the window, left as passed, has elapsed.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setCsjInteractionLimit(context, cspDate, cspNum);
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
                    // A window of exactly the elapsed time does not refill, since the test is
                    // strict: stamp 1000, window 500 and now 1500 give 1000, which is not greater
                    // than 1000.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setCsjInteractionLimit(context, nowTime, limitNum);
                        interactionCapState = nowTime + "_" + limitNum;
                    }
                }
            }
        }
    }

    /**
     * 开屏广告（开屏）限制CSJ插屏信息流广告版位广告的展现频次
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
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    // Feed spending is persisted through setCsjNativeLimit, the same entry the
                    // refill branch below writes.
                    AdConfigStore.setCsjNativeLimit(context, cspDate, cspNum);
                    feedCapState = cspDate + "_" + cspNum;
                }
            } else {
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    // A negative limitNum with a positive window is kept as passed, so -1 is only
                    // installed after that window has run out.
                    if (limitTime <= 0 && limitNum >= 0) {
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setCsjNativeLimit(context, nowTime, limitNum);
                        feedCapState = nowTime + "_" + limitNum;
                    }
                }
            }
        }
    }

    /**
     * 开屏广告（开屏）限制CSJ插屏激励视频广告位广告的展现频次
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
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setCsjRewardVideoLimit(context, cspDate, cspNum);
                    rewardVideoCapState = cspDate + "_" + cspNum;
                }
            } else {
                // Example: stored '0_-1' and a request with limitNum 1 and window 0. -1 differs
                // from 1, the window becomes one day, and now - 86400000 > 0, so the state turns
                // 'now_1'; one show then brings it to 'now_0'.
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
                        AdConfigStore.setCsjRewardVideoLimit(context, nowTime, limitNum);
                        // After this the count equals limitNum, so further requests skip the
                        // refill until a show spends from it.
                        rewardVideoCapState = nowTime + "_" + limitNum;
                    }
                }
            }
        }
    }

    /**
     * 聚合插屏广告（开屏）限制CSJ开屏广告位广告的展现频次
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
        // Splash follows the same rules under its own field and setCsjSplashLimit entry; none of
        // the methods read or change another ad type's state.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setCsjSplashLimit(context, cspDate, cspNum);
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
                    // A state that was never refilled keeps timestamp 0, so its first request with
                    // a differing count refills at once.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setCsjSplashLimit(context, nowTime, limitNum);
                        splashCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }
}
