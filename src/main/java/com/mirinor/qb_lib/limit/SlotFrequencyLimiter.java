/*
 * Holds per-ad-type configuration for one ad source in static fields and enforces a request cap
 * for each of seven ad types. Every cap lives in a "time_count" string. Each limit method parses
 * its own string, then either spends one request after a load or, once the old window has elapsed,
 * opens a fresh window with the configured cap. It writes the new pair both to that string and to
 * its matching AdConfigStore setter. The seven methods share no state with one another beyond
 * these fields and the persisted store.
 */
package com.mirinor.qb_lib.limit;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdConfigStore;

import java.util.Date;

/**
 * Unit ids, callback switches and request caps of the second GDT account (sdkId 6),
 * one of each per ad type.
 */
public class SlotFrequencyLimiter {

    public static boolean sdkEnabled;

    public static String appId = "";
    public static String splashUnitId = "";
    public static String interactionUnitId = "";
    public static String bannerUnitId = "";
    public static String feedUnitId = "";
    public static String rewardVideoUnitId = "";
    public static String drawUnitId = "";
    public static String nativeUnitId = "";

    public static boolean interactionCallbackSwitch;
    public static boolean bannerCallbackSwitch;
    public static boolean feedCallbackSwitch;
    public static boolean rewardVideoCallbackSwitch;
    public static boolean drawCallbackSwitch;
    public static boolean nativeCallbackSwitch;

    // 格式为 记录时间_剩余请求次数
    public static String splashCapState = "0_-1";
    /**
     * Every cap string starts as "0_-1": time zero and a negative count, which the limit methods
     * treat as no cap until a non-negative times arrives.
     */
    public static String interactionCapState = "0_-1";
    public static String bannerCapState = "0_-1";
    public static String feedCapState = "0_-1";
    public static String rewardVideoCapState = "0_-1";
    public static String drawCapState = "0_-1";
    public static String nativeCapState = "0_-1";

    public static boolean splashCallbackSwitch;

    /**
     * times is the cap per window (negative means none) and duration the window length in ms. With
     * isAdLoaded true the call spends one request; with it false it may reset the window. Trace:
     * state "1000_0", times 5, duration 60000, now 70000 gives 70000 - 60000 = 10000 > 1000, so
     * the state becomes "70000_5", and a later loaded call makes it "70000_4".
     */
    public static void limitBanner(Context context, int times, long duration, boolean isAdLoaded) {
        // The state string must hold an underscore; without one, record[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] record = bannerCapState.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        // Both negative means no cap is stored or configured, so nothing is tracked or persisted.
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            // At zero the count stays at zero rather than going negative, so an exhausted cap
            // stays exhausted until a reset.
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2BannerLimit(context, lastTime, countLeft);
                bannerCapState = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            // A count equal to times skips the reset check entirely and keeps its old timestamp.
            long timeNow = new Date().getTime();
            // A negative times skips this default, so a zero or negative duration makes the
            // elapsed check below pass at once.
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            // The window has elapsed when now minus duration passes the recorded time. The reset
            // stamps the current time and restores the full cap, and a negative times here turns
            // the cap off by storing a negative count.
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2BannerLimit(context, timeNow, times);
                bannerCapState = timeNow + "_" + times;
            }
        }
    }

    /**
     * Same logic as limitBanner over drawCapState, persisted through the draw-feed setter.
     */
    public static void limitDraw(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = drawCapState.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2DrawFeedLimit(context, lastTime, countLeft);
                drawCapState = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2DrawFeedLimit(context, timeNow, times);
                drawCapState = timeNow + "_" + times;
            }
        }
    }

    /**
     * Same logic as limitBanner over interactionCapState and its own setter.
     */
    public static void limitInteraction(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = interactionCapState.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2InteractionLimit(context, lastTime, countLeft);
                interactionCapState = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2InteractionLimit(context, timeNow, times);
                interactionCapState = timeNow + "_" + times;
            }
        }
    }

    /**
     * Same logic as limitBanner, but persisted through setGdt2Native2Limit, while limitFeed uses
     * setGdt2NativeLimit; keep these pairings matched to their store keys.
     */
    public static void limitNative(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = nativeCapState.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2Native2Limit(context, lastTime, countLeft);
                nativeCapState = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2Native2Limit(context, timeNow, times);
                nativeCapState = timeNow + "_" + times;
            }
        }
    }

    /**
     * Same logic as limitBanner over feedCapState, persisted through setGdt2NativeLimit.
     */
    public static void limitFeed(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = feedCapState.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2NativeLimit(context, lastTime, countLeft);
                feedCapState = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2NativeLimit(context, timeNow, times);
                feedCapState = timeNow + "_" + times;
            }
        }
    }

    /**
     * Same logic as limitBanner over rewardVideoCapState and its own setter.
     */
    public static void limitRewardVideo(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = rewardVideoCapState.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2RewardVideoLimit(context, lastTime, countLeft);
                rewardVideoCapState = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2RewardVideoLimit(context, timeNow, times);
                rewardVideoCapState = timeNow + "_" + times;
            }
        }
    }

    /**
     * Same logic as limitBanner over splashCapState and its own setter.
     */
    public static void limitSplash(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = splashCapState.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setGdt2SplashLimit(context, lastTime, countLeft);
                splashCapState = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setGdt2SplashLimit(context, timeNow, times);
                splashCapState = timeNow + "_" + times;
            }
        }
    }
}
