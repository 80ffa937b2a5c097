package com.mirinor.qb_lib.limit;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdConfigStore;

import java.util.Date;

public class SlotFrequencyLimiter {

    public static boolean isDebug;

    public static String lastPosition = "";
    public static String lastSource = "";
    public static String lastType = "";
    public static String lastOrder = "";
    public static String lastTag = "";
    public static String nativeRecord = "";
    public static String lastHost = "";
    public static String lastId = "";

    public static boolean splashEnabled;
    public static boolean bannerEnabled;
    public static boolean rewardEnabled;
    public static boolean feedEnabled;
    public static boolean drawEnabled;
    public static boolean nativeEnabled;

    // 格式为 记录时间_剩余请求次数
    public static String nativeRecord2 = "0_-1";
    public static String bannerRecord = "0_-1";
    public static String interstitialRecord = "0_-1";
    public static String feedRecord = "0_-1";
    public static String drawRecord = "0_-1";
    public static String splashRecord = "0_-1";
    public static String rewardRecord = "0_-1";

    public static boolean firstRun;

    public static void checkInterstitial(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = interstitialRecord.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2BannerLimit(context, lastTime, countLeft);
                interstitialRecord = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2BannerLimit(context, timeNow, times);
                interstitialRecord = timeNow + "_" + times;
            }
        }
    }

    public static void checkSplash(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = splashRecord.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2DrawFeedLimit(context, lastTime, countLeft);
                splashRecord = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2DrawFeedLimit(context, timeNow, times);
                splashRecord = timeNow + "_" + times;
            }
        }
    }

    public static void checkBanner(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = bannerRecord.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2InteractionLimit(context, lastTime, countLeft);
                bannerRecord = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2InteractionLimit(context, timeNow, times);
                bannerRecord = timeNow + "_" + times;
            }
        }
    }

    public static void checkReward(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = rewardRecord.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2Native2Limit(context, lastTime, countLeft);
                rewardRecord = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2Native2Limit(context, timeNow, times);
                rewardRecord = timeNow + "_" + times;
            }
        }
    }

    public static void checkFeed(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = feedRecord.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2NativeLimit(context, lastTime, countLeft);
                feedRecord = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2NativeLimit(context, timeNow, times);
                feedRecord = timeNow + "_" + times;
            }
        }
    }

    public static void checkDraw(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = drawRecord.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2RewardVideoLimit(context, lastTime, countLeft);
                drawRecord = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2RewardVideoLimit(context, timeNow, times);
                drawRecord = timeNow + "_" + times;
            }
        }
    }

    public static void checkNative(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = nativeRecord2.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2SplashLimit(context, lastTime, countLeft);
                nativeRecord2 = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2SplashLimit(context, timeNow, times);
                nativeRecord2 = timeNow + "_" + times;
            }
        }
    }
}
