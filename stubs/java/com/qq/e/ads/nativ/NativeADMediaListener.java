package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Stand-in for the GDT ad SDK's NativeADMediaListener: the video of a bound native ad. */
public interface NativeADMediaListener {
    void onVideoStop();

    void onVideoStart();

    void onVideoResume();

    void onVideoReady();

    void onVideoPause();

    void onVideoLoading();

    void onVideoLoaded(int videoDuration);

    void onVideoInit();

    void onVideoError(AdError error);

    void onVideoCompleted();

    void onVideoClicked();
}
