package com.mirinor.qb_lib.limit;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdConfigStore;

import java.util.Date;

/**
 * 聚合激励视频（开屏）类的频次控制类
 */
public class RewardFrequency {
    /**
     * Master switch for the aggregated reward video; the cap methods below never read it.
     */
    public static boolean rewardEnabled = false;// 是否启动聚合激励视频广告，默认不启动
    // OPPO,VIVO,GROMORE - CSJ,KS,GDT,SIGMOB,BD
    public static String rewardUnitIdOne = ""; // 聚合激励视频广告位广告平台及广告位ID,当前默认引导使用的广告位
    /**
     * Extra unit slots that follow the platform order listed above.
     */
    public static String rewardUnitIdTwo = "";
    public static String rewardUnitIdThree = "";
    public static String rewardUnitIdFour = "";
    public static String rewardUnitIdFive = "";
    public static String rewardUnitIdSix = "";
    public static String rewardUnitIdSeven = "";
    public static String rewardUnitIdEight = "";
    public static boolean rewardFlagJ = false;// 是否启动使用KS广告平台自有广告位进行聚合激励视频广告请求，默认不启动
    public static boolean rewardFlagK = false;// 是否启动使用GDT广告平台自有广告位进行聚合激励视频广告请求，默认不启动
    public static boolean rewardFlagL = false;// 是否启动使用SIGMOB广告平台自有广告位进行聚合激励视频广告请求，默认不启动
    public static boolean rewardFlagM = false;// 是否启动使用BD广告平台自有广告位进行聚合激励视频广告请求，默认不启动
    /**
     * Separate from rewardFlagM: this one covers the BD native slot rather than the BD reward
     * slot.
     */
    public static boolean rewardFlagN = false;// 是否启动使用BD平台自有信息流广告位进行聚合激励视频广告请求，默认不启动
    public static boolean rewardFlagO = false;// 是否启动使用OPPO平台自有开屏广告位进行聚合激励视频广告请求，默认不启动
    public static boolean rewardFlagP = false;//是否启动使用VIVO广告平台自有广告位进行聚合激励视频广告请求，默认不启动
    /**
     * Every cap state is "timestamp_count". Here count -1 means uncapped, 0 means exhausted, and a
     * positive count means shows remaining. The timestamp marks the last window reset. The string
     * must contain an underscore, or the read of element 1 throws.
     */
    public static String rewardCapStateQ = "0_-1";// GDTSplash广告请求频次维度1，其组成格式：最后访问时间戳_广告请求允许次数
    public static String rewardCapStateR = "0_-1";// GDTInteraction广告请求频次维度2，其组成格式：最后访问时间戳_广告请求允许次数
    public static String rewardCapStateS = "0_-1";// GDTBanner广告请求频次维度3，其组成格式：最后访问时间戳_广告请求允许次数
    public static String rewardCapStateT = "0_-1";// GDTNative1.0广告请求频次维度4，其组成格式：最后访问时间戳_广告请求允许次数
    public static String rewardCapStateU = "0_-1";// GDT激励视频广告请求频次维度5，其组成格式：最后访问时间戳_广告请求允许次数
    public static String rewardCapStateV = "0_-1";// GDTDrawFeed激励视频广告请求频次维度6，其组成格式：最后访问时间戳_广告请求允许次数
    public static String rewardCapStateW = "0_-1";// GDTNative2.0广告请求频次维度7，其组成格式：最后访问时间戳_广告请求允许次数


    /**
     * 聚合激励视频（开屏）广告位GDTBanner广告频次限制
     *
     * @param context
     * @param limitTime 时间间隔(毫秒)，不大于0且limitNum不小于0时默认为1天
     * @param limitNum  该时间内允许最多展示次数，-1则为不使用此维度，传1为只用一次
     * @param isClick   是(true)广告展现；否(false)广告请求
     */
    public static void limitRewardS(Context context, int limitNum, long limitTime, boolean isClick) {
        // For example, "0_-1" splits to ["0", "-1"], giving stamp 0 and count -1, which means
        // uncapped.
        String[] cspStateArray = rewardCapStateS.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        // A count that cannot be parsed reads as -1, which means uncapped.
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // When both the stored count and the configured limit are -1, the slot stays uncapped and
        // nothing is saved.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                // A show spends one from a positive count and keeps the timestamp. A count of 0 or
                // -1 is left as it is.
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    // The store is written before the field, so both keep the same
                    // "timestamp_count".
                    AdConfigStore.setGdtBannerLimit(context, cspDate, cspNum);
                    rewardCapStateS = cspDate + "_" + cspNum;
                }
            } else {
                // A request resets only when the stored count differs from limitNum. A matching
                // count does not renew the timestamp.
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    // The one-day default applies only when limitNum >= 0. With limitNum -1, a
                    // limitTime of 0 lets any later request reset the slot to -1.
                    if (limitTime <= 0 && limitNum >= 0) {
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    // Reset once now minus the window is past the stored stamp. With a default
                    // stamp of 0, the first request resets at once. For example, a limit of 5
                    // turns "0_-1" into "now_5".
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setGdtBannerLimit(context, nowTime, limitNum);
                        rewardCapStateS = nowTime + "_" + limitNum;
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
    public static void limitRewardV(Context context, int limitNum, long limitTime, boolean isClick) {
        // The V state follows the same rules as limitRewardS, stored under the GDT draw feed
        // entry.
        String[] cspStateArray = rewardCapStateV.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // If both the stored and configured counts are -1, the call is a no-op.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                // A show takes one from a positive count; for example, "t_1" becomes "t_0", which
                // blocks until the next reset.
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setGdtDrawFeedLimit(context, cspDate, cspNum);
                    rewardCapStateV = cspDate + "_" + cspNum;
                }
            } else {
                // A differing limit is applied only at a reset after the window.
                if (cspNum != limitNum) {
                    // 1.确保广告限制次数初始为-1时在展现允许时能去掉限制
                    // 2.确保广告请求时能恢复广告频次限制功能
                    // 1/2的结果为重置广告频次存储
                    Date currDate = new Date();
                    long nowTime = currDate.getTime();
                    if (limitTime <= 0 && limitNum >= 0) {
                        limitTime = 86400000;//默认间隔1天（86400000毫秒）
                    }
                    // The window counts from the last reset, not from the last show.
                    if ((nowTime - limitTime) > cspDate) {
                        AdConfigStore.setGdtDrawFeedLimit(context, nowTime, limitNum);
                        rewardCapStateV = nowTime + "_" + limitNum;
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
    public static void limitRewardR(Context context, int limitNum, long limitTime, boolean isClick) {
        // The R state follows the same rules, stored under the GDT interaction entry.
        String[] cspStateArray = rewardCapStateR.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Nothing is written when both sides are -1.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setGdtInteractionLimit(context, cspDate, cspNum);
                    rewardCapStateR = cspDate + "_" + cspNum;
                }
            } else {
                // A request restores the configured limit only when it differs from the stored
                // count and the window has passed.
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
                        AdConfigStore.setGdtInteractionLimit(context, nowTime, limitNum);
                        rewardCapStateR = nowTime + "_" + limitNum;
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
    public static void limitRewardW(Context context, int limitNum, long limitTime, boolean isClick) {
        // The W state follows the same rules, stored under the GDT native2 entry.
        String[] cspStateArray = rewardCapStateW.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // Both counts at -1 means there is nothing to track.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setGdtNative2Limit(context, cspDate, cspNum);
                    rewardCapStateW = cspDate + "_" + cspNum;
                }
            } else {
                // Reset requires a differing limit and an elapsed window.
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
                        AdConfigStore.setGdtNative2Limit(context, nowTime, limitNum);
                        rewardCapStateW = nowTime + "_" + limitNum;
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
    public static void limitRewardT(Context context, int limitNum, long limitTime, boolean isClick) {
        // The T state follows the same rules, stored under the GDT native entry.
        String[] cspStateArray = rewardCapStateT.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // If both the stored and configured counts are -1, the call is a no-op.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setGdtNativeLimit(context, cspDate, cspNum);
                    rewardCapStateT = cspDate + "_" + cspNum;
                }
            } else {
                // A request restores the configured limit only after the window.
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
                        AdConfigStore.setGdtNativeLimit(context, nowTime, limitNum);
                        rewardCapStateT = nowTime + "_" + limitNum;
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
    public static void limitRewardU(Context context, int limitNum, long limitTime, boolean isClick) {
        // The U state follows the same rules, stored under the GDT reward video entry.
        String[] cspStateArray = rewardCapStateU.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // If both the stored and configured counts are -1, the call is a no-op.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setGdtRewardVideoLimit(context, cspDate, cspNum);
                    rewardCapStateU = cspDate + "_" + cspNum;
                }
            } else {
                // A request resets the slot only when the limit differs and the window has
                // elapsed.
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
                        rewardCapStateU = nowTime + "_" + limitNum;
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
    public static void limitRewardQ(Context context, int limitNum, long limitTime, boolean isClick) {
        // The Q state follows the same rules, stored under the GDT splash entry.
        String[] cspStateArray = rewardCapStateQ.split("_");
        long cspDate = ValueUtils.getLong(cspStateArray[0]);
        int cspNum = ValueUtils.getInt(cspStateArray[1], -1);
        // If both the stored and configured counts are -1, the call is a no-op.
        if (cspNum >= 0 || limitNum >= 0) { // 若配置次数为-1，则忽略总次数的设置，确保无限次数可以搜索次数更新
            if (isClick) {
                if (cspNum > 0) {
                    cspNum = cspNum - 1;
                    AdConfigStore.setGdtSplashLimit(context, cspDate, cspNum);
                    rewardCapStateQ = cspDate + "_" + cspNum;
                }
            } else {
                // Reset requires a differing limit and an elapsed window; otherwise the state is
                // kept.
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
                        AdConfigStore.setGdtSplashLimit(context, nowTime, limitNum);
                        rewardCapStateQ = nowTime + "_" + limitNum;
                    }
                }
            }
        }
    }

}
