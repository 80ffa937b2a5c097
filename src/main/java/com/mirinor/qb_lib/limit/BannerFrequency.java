package com.mirinor.qb_lib.limit;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdConfigStore;

import java.util.Date;

/**
 * 聚合Banner（开屏）类的频次控制类
 */
public class BannerFrequency {
    // SIGMOB,GROMORE
    public static String bannerUnitIdOne = ""; // 聚合Banner开屏广告位广告平台及广告位ID,当前默认引导使用的广告位
    /**
     * Second unit slot, in the order SIGMOB, GROMORE.
     */
    public static String bannerUnitIdTwo = "";
    public static boolean bannerFlagC = false;// 是否启动使用GROMORE广告平台自有激励视频广告位进行聚合Banner广告请求，默认不启动
    public static boolean bannerFlagD = false;//是否启动使用SIGMOB广告平台自有开屏广告位进行聚合Banner广告请求，默认不启动
    /**
     * Each cap state is "timestamp_count", where -1 means uncapped, 0 means exhausted, and a
     * positive count means shows remaining. It must contain an underscore, because element 1 is
     * read.
     */
    public static String bannerCapStateE = "0_-1";// SIGMOB开屏广告请求频次维度1，其组成格式：最后访问时间戳_广告请求允许次数
    public static String bannerCapStateF = "0_-1";// SIGMOB激励视频广告请求频次维度2，其组成格式：最后访问时间戳_广告请求允许次数


    /**
     * 聚合Banner（开屏）广告位SIGMOB开屏广告频次限制
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitBannerE(Context context, int limitNum, long limitTime, boolean isClick) {
        // "0_-1" splits to ["0", "-1"]. A value with no underscore throws on the read of element
        // 1.
        String[] cspStateArray = bannerCapStateE.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // When both the stored count and limitNum are -1, nothing is written.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                // A show lowers only a positive count; the timestamp is kept.
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setSigMobSplashLimit(context, cspDate, cspNum);
                    bannerCapStateE = cspDate + "_" + cspNum;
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
                        bannerCapStateE = nowTime + "_" + limitNum;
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
    public static void limitBannerF(Context context, int limitNum, long limitTime, boolean isClick) {
        // The F state follows the same rules as limitBannerE, stored under the SIGMOB reward video
        // entry.
        String[] cspStateArray = bannerCapStateF.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setSigMobRewardVideoLimit(context, cspDate, cspNum);
                    bannerCapStateF = cspDate + "_" + cspNum;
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
                        bannerCapStateF = nowTime + "_" + limitNum;
                    }
                }
            }

        }
    }

}
