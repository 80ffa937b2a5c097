/*
 * Keeps one reward-video request cap as a "time_count" string in memory and mirrors each change to
 * AdConfigStore. limitRewardVideo either spends one request after an ad has loaded or, when the
 * stored count differs from the configured cap and the window has passed, restarts the window at
 * the current time with the full cap.
 */
package com.mirinor.qb_lib.limit;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdConfigStore;

import java.util.Date;

/**
 * Reward-video unit id, callback switch and request cap of source 98, which parsePositionSet
 * configures and no dispatch tries.
 */
public class InterstitialFrequencyLimiter {

    public static String rewardVideoUnitId = "";
    public static boolean rewardVideoCallbackSwitch;
    // 格式为 记录时间_剩余请求次数
    public static String rewardVideoCapState = "0_-1";

    public static void limitRewardVideo(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = rewardVideoCapState.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setYlbRewardVideoLimit(context, lastTime, countLeft);
                rewardVideoCapState = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            // A non-negative cap with no positive window falls back to one day, 24 * 3600 * 1000 =
            // 86,400,000 ms.
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setYlbRewardVideoLimit(context, timeNow, times);
                rewardVideoCapState = timeNow + "_" + times;
            }
        }
    }

}
