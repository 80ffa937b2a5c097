/*
 * Three shared mutable strings, one per ad type, each starting as "0_-1": record time 0 and a
 * remaining count of -1.
 */
package com.mirinor.qb_lib.limit;

public class ZkLimitStore {

    // 格式为 记录时间_剩余请求次数
    public static String zkSplashLimit = "0_-1";
    public static String zkInteractionLimit = "0_-1";
    public static String zkRewardVideoLimit = "0_-1";
}
