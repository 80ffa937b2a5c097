package com.mirinor.qb_lib.limit;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdConfigStore;

import java.util.Date;

/**
 * Unit ids, callback switches and request caps of the Sigmob source (sdkId 4),
 * one of each per ad type.
 */
public class BannerFrequency {
    public static String splashUnitId = "";
    /**
     * Like splashUnitId, set by AdLoader.parsePositionSet from the server's position list.
     */
    public static String rewardVideoUnitId = "";
    // A false callback switch keeps that ad type's shows and clicks from the caller.
    public static boolean splashCallbackSwitch = false;
    public static boolean rewardVideoCallbackSwitch = false;
    /**
     * Each cap state is "timestamp_count", where -1 means uncapped, 0 means exhausted, and a
     * positive count means shows remaining. It must contain an underscore, because element 1 is
     * read.
     */
    public static String splashCapState = "0_-1";// SIGMOB开屏广告请求频次维度1，其组成格式：最后访问时间戳_广告请求允许次数
    public static String rewardVideoCapState = "0_-1";// SIGMOB激励视频广告请求频次维度2，其组成格式：最后访问时间戳_广告请求允许次数


    /**
     * 聚合Banner（开屏）广告位SIGMOB开屏广告频次限制
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitSplash(Context context, int limitNum, long limitTime, boolean isClick) {
        // "0_-1" splits to ["0", "-1"]. A value with no underscore throws on the read of element
        // 1.
        String[] cspStateArray = splashCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // When both the stored count and limitNum are -1, nothing is written.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                // A show lowers only a positive count; the timestamp is kept.
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setSigMobSplashLimit(context, cspDate, cspNum);
                    splashCapState = cspDate + "_" + cspNum;
                }
            } else {
                // A request resets only when the limit differs from the stored count and the
                // window has passed since the stored stamp. With a stamp of 0, the first request
                // resets at once.
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    // With limitNum -1 and limitTime 0, the next request resets the slot to -1.
                    if (limitTime <= 0 && limitNum >= 0) {
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setSigMobSplashLimit(context, nowTime, limitNum);
                        splashCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

    /**
     * 聚合Banner（开屏）广告位SIGMOB激励视频广告频次限制
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitRewardVideo(Context context, int limitNum, long limitTime, boolean isClick) {
        // The F state follows the same rules as limitSplash, stored under the SIGMOB reward video
        // entry.
        String[] cspStateArray = rewardVideoCapState.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setSigMobRewardVideoLimit(context, cspDate, cspNum);
                    rewardVideoCapState = cspDate + "_" + cspNum;
                }
            } else {
                // A request resets only with a differing limit and an elapsed window.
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
                        AdConfigStore.setSigMobRewardVideoLimit(context, nowTime, limitNum);
                        rewardVideoCapState = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

}
