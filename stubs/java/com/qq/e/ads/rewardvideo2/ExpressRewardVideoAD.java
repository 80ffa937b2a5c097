package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Stand-in for the GDT ad SDK's ExpressRewardVideoAD. It loads, stays valid and plays exactly as
 * the stand-in RewardVideoAD, which it uses inside (it is not one: the code tells the two apart
 * with instanceof); only the listener's method names differ: onAdLoaded, then onVideoCached for
 * an all-digit slot id (onError otherwise); showAD: onShow, onExpose, onClick (through the
 * download confirm listener when one is set), onVideoComplete, onReward, onClose.
 */
public class ExpressRewardVideoAD {

    private final RewardVideoAD ad;

    public ExpressRewardVideoAD(Context context, String slotId, final ExpressRewardVideoAdListener listener) {
        ad = new RewardVideoAD(context, slotId, new RewardVideoADListener() {
            @Override
            public void onADClick() {
                listener.onClick();
            }

            @Override
            public void onADClose() {
                listener.onClose();
            }

            @Override
            public void onADExpose() {
                listener.onExpose();
            }

            @Override
            public void onADLoad() {
                listener.onAdLoaded();
            }

            @Override
            public void onADShow() {
                listener.onShow();
            }

            @Override
            public void onError(AdError adError) {
                listener.onError(adError);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                listener.onReward(map);
            }

            @Override
            public void onVideoCached() {
                listener.onVideoCached();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
            }
        }, true);
    }

    /**
     * Does nothing in this stub, whereas the SDK turns the video sound on or off.
     */
    public void setVolumeOn(boolean volumeOn) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener confirmListener) {
        ad.setDownloadConfirmListener(confirmListener);
    }

    public void loadAD() {
        ad.loadAD();
    }

    public boolean hasShown() {
        return ad.hasShown();
    }

    /** In SystemClock.elapsedRealtime() time; 0 before the ad is loaded. */
    public long getExpireTimestamp() {
        return ad.getExpireTimestamp();
    }

    public void showAD(Activity activity) {
        ad.showAD(activity);
    }
}
