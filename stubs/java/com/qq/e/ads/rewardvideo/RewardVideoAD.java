/*
 * Unlike the GDT SDK, nothing is downloaded: onADLoad and onVideoCached come from posted tasks
 * with no download between them.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.compliance.DownloadConfirmClick;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.FullScreenPlay;
import standin.StandIn;

/**
 * Stand-in for the GDT ad SDK's RewardVideoAD. loadAD posts onADLoad then onVideoCached for an
 * all-digit slot id (onError otherwise); the ad stays valid 30 minutes after load. showAD plays
 * it full screen (standin.FullScreenPlay). A click goes through the download confirm listener
 * when one is set.
 */
public class RewardVideoAD {

    private static final long VALID_MS = 30 * 60 * 1000L;

    private final String slotId;
    private final RewardVideoADListener listener;
    private DownloadConfirmListener confirmListener;
    private long expireTimestamp;
    private boolean shown;

    /**
     * context and volumeOn are ignored, unlike the SDK, where volumeOn sets whether the video
     * plays with sound.
     */
    public RewardVideoAD(Context context, String slotId, RewardVideoADListener listener, boolean volumeOn) {
        this.slotId = slotId;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void loadAD() {
        if (!StandIn.fills(slotId)) {
            StandIn.post(() -> listener.onError(new AdError(5004, "no ad for slot id " + slotId)));
            return;
        }
        StandIn.post(() -> {
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
        });
        StandIn.post(listener::onVideoCached);
    }

    public boolean hasShown() {
        return shown;
    }

    /** In SystemClock.elapsedRealtime() time; 0 before the ad is loaded. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD(final Activity activity) {
        if (expireTimestamp == 0 || shown) {
            StandIn.post(() -> listener.onError(new AdError(4014, "ad not loaded or already shown, slot id " + slotId)));
            return;
        }
        shown = true;
        FullScreenPlay.play(activity, slotId, new FullScreenPlay.Events() {
            @Override
            public void onShow() {
                listener.onADShow();
            }

            @Override
            public void onExposure() {
                listener.onADExpose();
            }

            @Override
            public void onClick() {
                DownloadConfirmClick.click(confirmListener, activity, slotId, listener::onADClick);
            }

            @Override
            public void onComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onReward() {
                Map<String, Object> map = new HashMap<>();
                map.put("transId", slotId + "-" + expireTimestamp);
                listener.onReward(map);
            }

            @Override
            public void onClose() {
                listener.onADClose();
            }
        });
    }
}
