package com.mirinor.qb_lib.limit;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdConfigStore;

import java.util.Date;

public class InterstitialFrequencyLimiter {

    public static String lastKey = "";
    public static boolean enabled;
    // 格式为 记录时间_剩余请求次数
    public static String showRecord = "0_-1";

    public static void checkInterval(Context context, int times, long duration, boolean isAdLoaded) {
        String[] record = showRecord.split("_");
        long lastTime = ValueUtils.getLong(record[0]);
        int countLeft = ValueUtils.getInt(record[1], -1);
        if (countLeft < 0 && times < 0) return;

        if (isAdLoaded) {
            if (countLeft > 0) {
                countLeft = countLeft - 1;
                AdConfigStore.setYlbRewardVideoLimit(context, lastTime, countLeft);
                showRecord = lastTime + "_" + countLeft;
            }
        } else if (countLeft != times) {
            long timeNow = new Date().getTime();
            if (times >= 0 && duration <= 0) duration = 24 * 3600 * 1000;
            if (timeNow - duration > lastTime) {
                AdConfigStore.setYlbRewardVideoLimit(context, timeNow, times);
                showRecord = timeNow + "_" + times;
            }
        }
    }

}
