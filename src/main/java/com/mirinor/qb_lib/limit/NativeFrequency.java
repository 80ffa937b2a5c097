/*
 * Holds this source's unit ids, SDK switch, callback switches and five request caps as static
 * fields. Each cap is a 'timestamp_count' string handled by its own limit method. On a show the
 * method spends one from the count; on a request it refills the count to the caller's limit once
 * the window has passed. It then writes the new pair to AdConfigStore and to the field. The field,
 * not the store, is what each call reads, so both stay in step only through these methods.
 */
package com.mirinor.qb_lib.limit;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdConfigStore;

import java.util.Date;

/**
 * Unit ids, callback switches and request caps of the Kuaishou source (sdkId 5),
 * one of each per ad type.
 */
public class NativeFrequency {
    public static String appId = "";
    /**
     * Unit ids per ad type, set by AdLoader.parsePositionSet from the server's position list.
     */
    public static String splashUnitId = "";
    public static String interactionUnitId = "";
    public static String feedUnitId = "";
    public static String rewardVideoUnitId = "";
    public static String drawUnitId = "";
    /**
     * None of the limit methods read it; the caps below update whatever its value.
     */
    public static boolean sdkEnabled = false;
    // A false callback switch keeps that ad type's shows and clicks from the caller.
    public static boolean splashCallbackSwitch = false;
    public static boolean interactionCallbackSwitch = false;
    public static boolean feedCallbackSwitch = false;
    public static boolean rewardVideoCallbackSwitch = false;
    public static boolean drawCallbackSwitch = false;
    /**
     * Each cap starts as timestamp 0 with count -1, which its limit method leaves alone until a
     * call brings a non-negative limitNum.
     */
    public static String splashCapState = "0_-1";//KSSplash广告请求频次维度1，其组成格式：最后访问时间戳_广告请求允许次数
    public static String interactionCapState = "0_-1";//KSInteraction广告请求频次维度2，其组成格式：最后访问时间戳_广告请求允许次数
    public static String feedCapState = "0_-1";//KS信息流广告请求频次维度3，其组成格式：最后访问时间戳_广告请求允许次数
    public static String rewardVideoCapState = "0_-1";//KSRewardVideo广告请求频次维度4，其组成格式：最后访问时间戳_广告请求允许次数
    public static String drawCapState = "0_-1";//KSDrawFeed广告请求频次维度5，其组成格式：最后访问时间戳_广告请求允许次数

    /**
     * 聚合信息流广告（开屏）限制KSDrawFeed广告位广告的展现频次
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitDraw(Context context, int limitNum, long limitTime, boolean isClick) {
        // Splitting '0_-1' gives '0' and '-1'. The count is parsed with -1 as getInt's default,
        // and the state must hold a '_' for index 1 to exist.
        String[] cspStateArray = drawCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Returns without work only when both the stored count and limitNum are negative; a
        // leftover count of, say, 4 is still handled after the limit turns to -1.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                // Spending keeps the window start: '2000_2' after a show is '2000_1', and at 0 the
                // state stays put.
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setKsDrawFeedLimit(context, cspDate, cspNum);
                    drawCapState = cspDate + "_" + cspNum;
                }
            } else {
                // Equal counts skip the refill, so an untouched cap keeps its timestamp and the
                // window is measured from the last refill, not the last request.
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    // Only a real cap gets the one-day default. A negative limitNum with a zero
                    // window makes now - 0 exceed any past stamp, so -1 is installed at once.
                    if (limitTime <= 0 && limitNum >= 0) {
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    // Example: '1000_0', limitNum 3, window 86400000 and now 86402000 give
                    // 86402000 - 86400000 = 2000 > 1000, so the state becomes '86402000_3'.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setKsDrawFeedLimit(context, nowTime, limitNum);
                        drawCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 聚合信息流广告（开屏）限制KSInteraction广告位广告的展现频次
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitInteraction(Context context, int limitNum, long limitTime, boolean isClick) {
        // The N state follows the same rules as limitDraw, stored under the KS interaction
        // entry.
        String[] cspStateArray = interactionCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Interaction keeps its own field and setKsInteractionLimit entry; spending or refilling
        // here leaves the other four caps unchanged.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setKsInteractionLimit(context, cspDate, cspNum);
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
                    // The test is strict: stamp 1000, window 500 and now 1500 give exactly 1000,
                    // so nothing refills until one millisecond later.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setKsInteractionLimit(context, nowTime, limitNum);
                        interactionCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 聚合信息流广告（开屏）限制KS信息流广告位广告的展现频次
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
                    // Feed state persists through setKsNativeLimit in both branches.
                    AdConfigStore.setKsNativeLimit(context, cspDate, cspNum);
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
                        // Example: a first request on '0_-1' with limitNum 2 and window -5 sets
                        // the window to 86400000; now - 86400000 > 0, so the state turns 'now_2'.
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setKsNativeLimit(context, nowTime, limitNum);
                        feedCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 聚合信息流广告（开屏）限制KSRewardVideo广告位广告的展现频次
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
        // Reward video follows the same rules. A stored -1 with limitNum 0 is refilled to 0 on the
        // next request, after which shows find nothing to spend.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setKsRewardVideoLimit(context, cspDate, cspNum);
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
                    // A negative limitNum with a positive window waits for that window before
                    // writing -1, so a spent cap stays spent until then.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setKsRewardVideoLimit(context, nowTime, limitNum);
                        rewardVideoCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 聚合信息流广告（开屏）限制KSSplash广告位广告的展现频次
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
        // Splash state is read fresh from the public field on every call, so a value assigned to
        // it elsewhere takes effect on the next call.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setKsSplashLimit(context, cspDate, cspNum);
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
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setKsSplashLimit(context, nowTime, limitNum);
                        // Once the count equals limitNum, later requests skip this branch until a
                        // show spends from it.
                        splashCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

}
