package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.compliance.DownloadConfirmClick;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import standin.FullScreenPlay;
import standin.StandIn;

/**
 * Stand-in for the GDT ad SDK's UnifiedInterstitialAD (half screen and full screen alike).
 * loadAD / loadFullScreenAD post onADReceive for an all-digit slot id (onNoAD otherwise).
 * show / showFullScreenAD play it full screen (standin.FullScreenPlay): exposure, click, close;
 * a media listener, when set, gets video ready and start on show and complete after the play.
 * A click goes through the download confirm listener when one is set.
 */
public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String slotId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private DownloadConfirmListener confirmListener;
    private boolean loaded;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String slotId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (destroyed) return;
            if (StandIn.fills(slotId)) {
                loaded = true;
                listener.onADReceive();
            } else {
                listener.onNoAD(new AdError(5004, "no ad for slot id " + slotId));
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
        play(activity);
    }

    public void showFullScreenAD(Activity activity) {
        play(activity);
    }

    public void destroy() {
        destroyed = true;
    }

    private void play(final Activity on) {
        if (!loaded || destroyed) {
            StandIn.post(() -> listener.onNoAD(new AdError(4014, "ad not loaded, slot id " + slotId)));
            return;
        }
        loaded = false;
        FullScreenPlay.play(on, slotId, new FullScreenPlay.Events() {
            @Override
            public void onShow() {
                if (mediaListener != null) {
                    mediaListener.onVideoReady(FullScreenPlay.PLAY_MS);
                    mediaListener.onVideoStart();
                }
            }

            @Override
            public void onExposure() {
                listener.onADExposure();
            }

            @Override
            public void onClick() {
                DownloadConfirmClick.click(confirmListener, on, slotId, listener::onADClicked);
            }

            @Override
            public void onComplete() {
                if (mediaListener != null) mediaListener.onVideoComplete();
            }

            @Override
            public void onClose() {
                listener.onADClosed();
            }
        });
    }
}
