/*
 * Static front door of the ad SDK. Every method forwards its arguments unchanged to AdLoader, with
 * two exceptions: init also hands the Context to TToast, and the two reward-video loaders differ
 * only in the leading boolean they pass. The listener interfaces declared here are the callbacks
 * the loaders drive; for example, BannerLoader calls IBannerLoadListener and DrawFeedLoader calls
 * IDrawFeedLoadListener. The destroy methods map one to one onto AdLoader release calls, and
 * TToast.show stays silent until init has run.
 */
package com.mirinor.mob;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.mirinor.mob.bean.NativeShowRequest;
import com.mirinor.mob.bean.NativeView;
import com.mirinor.mob.bean.QbData;
import com.mirinor.mob.utils.TToast;
import com.mirinor.qb_lib.AdLoader;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：广告 SDK 对外接口，转交 AdLoader
 */
public class QbManager {

    /**
     * Static and mutable, so one list is shared by every caller in the process.
     */
    public static List<NativeView> nativeViews = new ArrayList<>();

    /**
     * Passed through untouched to AdLoader.loadRewardVideoAd by both reward-video loaders.
     */
    public enum Orientation {
        VIDEO_VERTICAL, VIDEO_HORIZONTAL
    }

    public interface ISplashLoadListener {
        void onFail(String s);

        void onDismiss();

        void onExposure();

        void onClicked();
    }

    public interface IInteractionLoadListener {
        void onFail(String s);

        void onDismiss();

        void onClicked();

        void onExposure();

        void onVideoReady();

        void onVideoComplete();
    }

    /**
     * BannerLoader calls onFail only when no fallback step was given, and only while its shared
     * first flag is still clear. onExposure and onClicked depend on a per-SDK callback switch,
     * while onDismiss comes from a dislike choice or a close.
     */
    public interface IBannerLoadListener {
        void onFail(String s);

        void onDismiss();

        void onClicked();

        void onExposure();
    }

    public interface IFeedLoadListener {
        void onFail(String s);

        void onDismiss();

        void onClicked();

        void onExposure();

        void onVideoReady();

        void onVideoComplete();
    }

    /**
     * DrawFeedLoader reports rendering through onRenderSuccess and onRenderFail, and calls onFail
     * only when no fallback step was given; there is no exposure callback, so exposures only go to
     * ActionReporter.
     */
    public interface IDrawFeedLoadListener {
        void onFail(String s);

        void onRenderSuccess();

        void onRenderFail();

        void onClicked();
    }

    public interface IRewardVideoLoadListener {
        void onFail(String s);

        void onExposure(String orderNo);

        void onClick();

        void onRewardVideoCached(QbData qbData);

        void onRewardVerify();

        void onClose();
    }

    /**
     * The NativeShowRequest carries the load details, such as order number and start date, that go
     * with these ads.
     */
    public interface INativeLoadListener {
        void onLoad(List<NativeUnifiedADData> list, NativeShowRequest request);

        void onFail(String s);
    }

    public interface INativeShowListener {
        void onClicked();

        void onExposure();

        void onVideoStart();

        void onVideoResume();

        void onVideoPause();

        void onVideoLoaded(int videoDuration);

        void onVideoCompleted();
    }

    /**
     * TToast is set up first; its show does nothing until this has run.
     */
    public static void init(Context context, String appId) {
        TToast.init(context);
        AdLoader.init(context, appId);
    }

    /** 是否直接下载；关闭时下载前先弹窗确认 */
    public static void setDirectDownload(boolean isDirectDownload) {
        AdLoader.setPersonalizedAllowed(isDirectDownload);
    }

    public static void loadSplash(String codeId, String channelNum, String channelVersion, Activity activity, ViewGroup container, ISplashLoadListener listener) {
        AdLoader.loadSplashAd(codeId, channelNum, channelVersion, activity, container, listener);
    }

    public static void loadInteraction(String codeId, String channelNum, String channelVersion, int width, Activity activity, IInteractionLoadListener listener) {
        AdLoader.loadInteractionAd(codeId, channelNum, channelVersion, width, activity, listener);
    }

    public static void loadBanner(String codeId, String channelNum, String channelVersion, int width, Activity activity, ViewGroup container, IBannerLoadListener listener) {
        AdLoader.loadBannerAd(codeId, channelNum, channelVersion, width, activity, container, listener);
    }

    public static void loadFeed(String codeId, String channelNum, String channelVersion, int width, int height, Activity activity, ViewGroup container, IFeedLoadListener listener) {
        AdLoader.loadFeedAd(codeId, channelNum, channelVersion, width, height, activity, container, listener);
    }

    public static void loadDrawFeed(String codeId, String channelNum, String channelVersion, int count, Activity activity, ViewGroup container, IDrawFeedLoadListener listener) {
        AdLoader.loadDrawFeedAd(codeId, channelNum, channelVersion, count, activity, container, listener);
    }

    /** 加载并缓存，onRewardVideoCached 后由调用方播放 */
    public static void loadRewardVideo(String codeId, String channelNum, String channelVersion, String userId, String extraData, Orientation orientation, Activity activity, IRewardVideoLoadListener listener) {
        // Passing false here and true in loadPlayRewardVideo is the only difference; the cached ad
        // comes back as QbData through onRewardVideoCached, ready for playRewardVideo.
        AdLoader.loadRewardVideoAd(false, codeId, channelNum, channelVersion, userId, extraData, orientation, activity, listener);
    }

    /** 加载完成后立即播放 */
    public static void loadPlayRewardVideo(String codeId, String channelNum, String channelVersion, String userId, String extraData, Orientation orientation, Activity activity, IRewardVideoLoadListener listener) {
        AdLoader.loadRewardVideoAd(true, codeId, channelNum, channelVersion, userId, extraData, orientation, activity, listener);
    }

    /**
     * Takes the QbData given to onRewardVideoCached.
     */
    public static void playRewardVideo(Activity activity, QbData qbData) {
        AdLoader.showAdData(activity, qbData);
    }

    public static void destroyFeedAll() {
        AdLoader.releaseFeed();
    }

    public static void destroyRewardVideoAll() {
        AdLoader.releaseRewardVideo();
    }

    public static void destroyInteractionAll() {
        AdLoader.releaseInteraction();
    }

    public static void destroyBannerAll() {
        AdLoader.releaseBanner();
    }

    public static void destroyNativeAll() {
        AdLoader.releaseNative();
    }
}
