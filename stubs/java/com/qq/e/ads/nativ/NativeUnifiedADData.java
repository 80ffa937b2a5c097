/*
 * Unlike the GDT SDK, the texts and URLs of each ad are built only from the slot id and its index
 * in the load, so they carry no real creative, and exposure waits only on the placeholder being
 * shown.
 */
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmClick;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.Collections;
import java.util.List;

import standin.PlaceholderAdView;
import standin.StandIn;

/**
 * Stand-in for the GDT ad SDK's NativeUnifiedADData: one loaded native ad, image (pattern 1) or
 * video (pattern 2). bindAdToView puts the placeholder into the container; it reports exposure
 * once when attached and shown, and a click on it or on any given clickable view reports a click
 * (through the download confirm listener when one is set); Close takes the placeholder away.
 * bindMediaView on a video ad reports init, loaded, start and, 1000 ms later, completed.
 */
public class NativeUnifiedADData {

    private static final int VIDEO_MS = 1000;

    private final String slotId;
    private final int index;
    private final int patternType;
    private NativeADEventListener eventListener;
    private DownloadConfirmListener confirmListener;
    private PlaceholderAdView view;
    private boolean exposed;
    private boolean destroyed;

    NativeUnifiedADData(String slotId, int index, int patternType) {
        this.slotId = slotId;
        this.index = index;
        this.patternType = patternType;
    }

    public String getTitle() {
        return "Ad " + slotId + " #" + (index + 1);
    }

    public String getDesc() {
        return (patternType == 2 ? "Video" : "Image") + " ad for slot " + slotId;
    }

    public String getIconUrl() {
        return "standin://icon/" + slotId + "/" + index;
    }

    public String getImgUrl() {
        return "standin://image/" + slotId + "/" + index;
    }

    public List<String> getImgList() {
        return Collections.singletonList(getImgUrl());
    }

    public int getAdPatternType() {
        return patternType;
    }

    public void setNativeAdEventListener(NativeADEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void bindAdToView(final Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews) {
        removeView();
        view = new PlaceholderAdView(context, slotId, () -> click(context), this::removeView, () -> {
            if (!exposed && !destroyed && eventListener != null) {
                exposed = true;
                eventListener.onADExposed();
            }
        });
        container.addView(view, params != null ? params
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (clickableViews != null) {
            for (View v : clickableViews) {
                if (v != null) v.setOnClickListener(x -> click(context));
            }
        }
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener mediaListener) {
        if (patternType != 2 || mediaListener == null) return;
        // No video plays in the MediaView and the VideoOption is ignored; the callbacks are only
        // timed, with completion 1000 ms after start.
        StandIn.post(() -> {
            if (destroyed) return;
            mediaListener.onVideoInit();
            mediaListener.onVideoLoaded(VIDEO_MS);
            mediaListener.onVideoStart();
            StandIn.postDelayed(() -> {
                if (!destroyed) mediaListener.onVideoCompleted();
            }, VIDEO_MS);
        });
    }

    public void destroy() {
        destroyed = true;
        removeView();
    }

    private void removeView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    private void click(Context context) {
        if (destroyed || eventListener == null) return;
        Activity activity = context instanceof Activity ? (Activity) context : null;
        DownloadConfirmClick.click(confirmListener, activity, slotId, () -> {
            if (!destroyed && eventListener != null) eventListener.onADClicked();
        });
    }
}
