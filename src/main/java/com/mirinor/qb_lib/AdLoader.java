/*
 * Fetches an ordered list of ad networks for a position from the server, then tries them one at a
 * time for splash, interstitial, banner, feed, draw, native and reward-video slots. init must run
 * first: it saves the app id, asks the server which networks to enable, starts their SDKs, stores
 * the OAID and loads the saved cap states into static fields of the limit classes. Each loadX call
 * makes a request id and start time, then GETs /sets/v3/position. On code 1 it decodes the data
 * and lets parsePositionSet set unit ids and caps and build the ordered PositionItem list. It then
 * calls the matching dispatchX at index 0. dispatchX tries the entry's network if it is
 * initialized, has a unit id and is under its cap; otherwise it moves on to the next index through
 * a NextStep. All state is static and shared across calls.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTADManager;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.NativeShowRequest;
import com.mirinor.mob.bean.QbData;
import com.mirinor.mob.utils.AppUtils;
import com.mirinor.mob.utils.TToast;
import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.limit.BannerFrequency;
import com.mirinor.qb_lib.limit.InterstitialFrequency;
import com.mirinor.qb_lib.limit.InterstitialFrequencyLimiter;
import com.mirinor.qb_lib.limit.NativeFrequency;
import com.mirinor.qb_lib.limit.PositionItem;
import com.mirinor.qb_lib.limit.RewardFrequency;
import com.mirinor.qb_lib.limit.SlotFrequencyLimiter;
import com.mirinor.qb_lib.limit.SplashFrequency;
import com.mirinor.qb_lib.limit.ZkLimitStore;
import com.mirinor.qb_lib.net.ActionReporter;
import com.mirinor.qb_lib.net.ApiCallback;
import com.mirinor.qb_lib.net.ApiClient;
import com.mirinor.qb_lib.storage.AdConfigStore;
import com.mirinor.qb_lib.storage.DownloadConfirmHelper;
import com.mirinor.qb_lib.storage.OaidFileStore;
import com.mirinor.qb_lib.storage.ResponseDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds no instances and every member is static, so two loads of the same slot type share one set
 * of unit-id, switch and cap fields on the limit classes.
 */
public class AdLoader {

    /**
     * Read by initCsjSdk to choose the direct-download network setting; it changes only through
     * setPersonalizedAllowed, which also sets DownloadConfirmHelper.confirmDownload to the
     * opposite value.
     */
    private static boolean personalizedAllowed = true;
    /**
     * Starts as true and stays so until setMultiProcessEnabled is called or init runs with an
     * empty appId, which reloads the persisted value; initCsjSdk passes it to supportMultiProcess.
     */
    private static boolean multiProcessEnabled = true;
    // 创建时所在线程的 Handler
    public static Handler workHandler = new Handler();
    // 主线程
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Continuation for the fallback chain: each dispatchX builds one that calls itself again at
     * index + 1. It builds none for the last entry, so a null nextStep means nothing is left to
     * try.
     */
    public interface NextStep {
        void proceed();
    }

    /**
     * Markers for the current splash request, read by the 12000 ms timeout in loadSplashAd; this
     * class only clears and reads the list, and any single true entry counts as a response.
     */
    public static List<Boolean> splashLoadedFlags = new ArrayList<>();

    public static boolean isPersonalizedAllowed() {
        return personalizedAllowed;
    }

    public static boolean isMultiProcessEnabled() {
        return multiProcessEnabled;
    }

    /**
     * Delegates to BannerLoader.release; releaseFeed, releaseInteraction, releaseNative and
     * releaseRewardVideo do the same for their own loaders.
     */
    public static void releaseBanner() {
        BannerLoader.release();
    }

    /**
     * Forwards every argument unchanged to NativeAds.bindNativeAd, which attaches the native item
     * to the caller's container, media view and listener.
     */
    public static void showNativeAd(Activity activity, final NativeUnifiedADData adData, NativeShowRequest nativeShowRequest, NativeAdContainer adContainer, View mContainer, MediaView mediaView, boolean enabled, QbManager.INativeShowListener showListener) {
        NativeAds.bindNativeAd(activity,adData,nativeShowRequest,adContainer,mContainer,mediaView,enabled,showListener);
    }

    /**
     * Forwards the QbData to RewardVideoLoader.showRewardVideo with the caller's activity.
     */
    public static void showAdData(Activity activity, QbData qbData) {
        RewardVideoLoader.showRewardVideo(activity, qbData);
    }

    /**
     * A non-empty appId is saved; a null or empty one makes init reuse the saved appId and
     * multi-process flag, which is how the dispatchers call it for re-initialization. It then
     * sends the server init request, starts the OAID lookup through MdidSdkHelper and reads all
     * saved cap states. The cap-state reads run inside this method whatever the server answers,
     * while SDK setup and OAID storage happen in callbacks.
     */
    public static void init(final Context context, String appId) {
        // Only the empty-appId path reloads multiProcessEnabled from storage; passing a fresh
        // appId leaves the in-memory flag at its current value.
        if(!TextUtils.isEmpty(appId)) {
            // 设置appId
            AdConfigStore.setAppId(context, appId);
        } else {
            // 初始化多进程配置
            setMultiProcessEnabled(context, AdConfigStore.isMultiProcessSupported(context));
            appId = AdConfigStore.getAppId(context);
        }
        // 初始化请求参数
        ApiClient.init(context);
        String url = "/sets/init?appId="+appId;
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(Map<String, Object> msg) {
                // Only code 1 counts as success; any other code shows the server's msg as a toast
                // and logs it, and no SDK is set up.
                if (1 == ValueUtils.getInt(msg.get("code"))) {
                    String dataStr = ValueUtils.getString(msg.get("data"));
                    // The data field is encoded, and ResponseDecoder.decode turns it into the JSON
                    // text parsed on the next line; every load callback below uses the same
                    // decode-then-parse step.
                    dataStr = ResponseDecoder.decode(dataStr);
                    Map<String,Object> dataMap = JSON.parseObject(dataStr,Map.class);

                    // When init is false nothing changes, so the limit classes keep any appId and
                    // sdkEnabled values set earlier in this process.
                    if(ValueUtils.getBoolean(dataMap.get("init"))) {

                        // thirdIdMap is keyed by sdkId as a string, and a missing map falls back
                        // to an empty HashMap. Only keys "1", "2", "5" and "6" are read, each into
                        // its own limit class.
                        Map<String,Object> thirdIdMap = ValueUtils.getValue(dataMap.get("thirdIdMap"),new HashMap<String,Object>());

                        InterstitialFrequency.appId = ValueUtils.getString(thirdIdMap.get("1"));
                        RewardFrequency.appId = ValueUtils.getString(thirdIdMap.get("2"));
                        // Key "5" goes to NativeFrequency and "6" to SlotFrequencyLimiter; the
                        // dispatchers rely on the same pairing of sdkId with limit class (1
                        // InterstitialFrequency, 2 RewardFrequency, 5 NativeFrequency, 6
                        // SlotFrequencyLimiter).
                        NativeFrequency.appId = ValueUtils.getString(thirdIdMap.get("5"));
                        SlotFrequencyLimiter.appId = ValueUtils.getString(thirdIdMap.get("6"));

                        // A network counts as enabled exactly when its appId is non-empty;
                        // initAdSdks reads these four flags, so they have to be set before it
                        // runs.
                        InterstitialFrequency.sdkEnabled = !InterstitialFrequency.appId.isEmpty();
                        RewardFrequency.sdkEnabled = !RewardFrequency.appId.isEmpty();
                        NativeFrequency.sdkEnabled = !NativeFrequency.appId.isEmpty();
                        SlotFrequencyLimiter.sdkEnabled = !SlotFrequencyLimiter.appId.isEmpty();
                        // 初始化各SDK
                        initAdSdks(context);
                    }


                } else {
                    Log.e("QbManagerHolder", "init_onResponse_" + ValueUtils.getString(msg.get("msg")));
                    TToast.show(ValueUtils.getString(msg.get("msg")));
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.e("QbManagerHolder", "init_onFailure_" + msg);
                TToast.show(msg);
            }
        };
        ApiClient.get(context,callback,url);
        // 获取oaid信息
        try {
            // The identifier SDK reports through OnSupport; only the OAID is stored, while VAID
            // and AAID are just logged. The try/catch lets the cap-state loading below still run
            // if InitSdk throws.
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                    // A null supplier leaves the stored OAID as it was; getDeviceId later replaces
                    // an empty or unusable stored value with a random id.
                    if(_supplier != null) {
                        String oaid = _supplier.getOAID();
                        String vaid = _supplier.getVAID();
                        String aaid = _supplier.getAAID();
                        Log.d("QbManagerHolder", "init_oaid=" + oaid);
                        Log.d("QbManagerHolder", "init_vaid=" + vaid);
                        Log.d("QbManagerHolder", "init_aaid=" + aaid);
                        // oaid
                        AdConfigStore.setOaid(context,oaid);
                    }
                }
            });
        } catch (Exception e) {
            Log.d("QbManagerHolder", "init_MdidSdkHelper.InitSdk" + e.getMessage());
        }

        // 开屏：读取各平台当天的限制状态，CSJ
        InterstitialFrequency.splashCapState = AdConfigStore.getCsjSplashLimit(context);
        // 开屏GDT
        RewardFrequency.splashCapState = AdConfigStore.getGdtSplashLimit(context);
        // 开屏BAIDU
        SplashFrequency.splashCapState = AdConfigStore.getBdSplashLimit(context);
        // 开屏sigmob
        BannerFrequency.splashCapState = AdConfigStore.getSigMobSplashLimit(context);
        // 开屏KUAISHOU
        NativeFrequency.splashCapState = AdConfigStore.getKsSplashLimit(context);
        // 开屏GDT2
        SlotFrequencyLimiter.splashCapState = AdConfigStore.getGdt2SplashLimit(context);
        // 开屏ZK
        ZkLimitStore.zkSplashLimit = AdConfigStore.getZkSplashLimit(context);


        // 插屏：读取各平台当天的限制状态，CSJ
        InterstitialFrequency.interactionCapState = AdConfigStore.getCsjInteractionLimit(context);
        // 插屏GDT
        RewardFrequency.interactionCapState = AdConfigStore.getGdtInteractionLimit(context);
        // 插屏BAIDU
        SplashFrequency.interactionCapState = AdConfigStore.getBdInteractionLimit(context);
        // 插屏KUAISHOU
        NativeFrequency.interactionCapState = AdConfigStore.getKsInteractionLimit(context);
        // 插屏GDT2
        SlotFrequencyLimiter.interactionCapState = AdConfigStore.getGdt2InteractionLimit(context);
        // 插屏ZK
        ZkLimitStore.zkInteractionLimit = AdConfigStore.getZkInteractionLimit(context);


        // banner：读取各平台当天的限制状态，CSJ
        InterstitialFrequency.bannerCapState = AdConfigStore.getCsjBannerLimit(context);
        // banner的GDT
        RewardFrequency.bannerCapState = AdConfigStore.getGdtBannerLimit(context);
        // banner的BAIDU
        SplashFrequency.bannerCapState = AdConfigStore.getBdBannerLimit(context);
        // banner的GDT2
        SlotFrequencyLimiter.bannerCapState = AdConfigStore.getGdt2BannerLimit(context);


        // 信息流：读取各平台当天的限制状态，CSJ
        InterstitialFrequency.feedCapState = AdConfigStore.getCsjNativeLimit(context);
        // 信息流GDT
        RewardFrequency.feedCapState = AdConfigStore.getGdtNativeLimit(context);
        // 信息流BAIDU
        SplashFrequency.feedCapState = AdConfigStore.getBdNativeLimit(context);
        // 信息流KUAISHOU
        NativeFrequency.feedCapState = AdConfigStore.getKsNativeLimit(context);
        // 信息流GDT2
        SlotFrequencyLimiter.feedCapState = AdConfigStore.getGdt2NativeLimit(context);


        // 激励视频：读取各平台当天的限制状态，CSJ
        InterstitialFrequency.rewardVideoCapState = AdConfigStore.getCsjRewardVideoLimit(context);
        // 激励视频GDT
        RewardFrequency.rewardVideoCapState = AdConfigStore.getGdtRewardVideoLimit(context);
        // 激励视频BAIDU
        SplashFrequency.rewardVideoCapState = AdConfigStore.getBdRewardVideoLimit(context);
        // 激励视频SIGMOB
        BannerFrequency.rewardVideoCapState = AdConfigStore.getSigMobRewardVideoLimit(context);
        // 激励视频KUAISHOU
        NativeFrequency.rewardVideoCapState = AdConfigStore.getKsRewardVideoLimit(context);
        // 激励视频GDT2
        SlotFrequencyLimiter.rewardVideoCapState = AdConfigStore.getGdt2RewardVideoLimit(context);
        // 激励视频YLB
        InterstitialFrequencyLimiter.rewardVideoCapState = AdConfigStore.getYlbRewardVideoLimit(context);
        // 激励视频ZK
        ZkLimitStore.zkRewardVideoLimit = AdConfigStore.getZkRewardVideoLimit(context);


        // DRAW：读取各平台当天的限制状态，CSJ
        InterstitialFrequency.drawCapState = AdConfigStore.getCsjDrawFeedLimit(context);
        // DRAW的GDT
        RewardFrequency.drawCapState = AdConfigStore.getGdtDrawFeedLimit(context);
        // DRAW的KUAISHOU
        NativeFrequency.drawCapState = AdConfigStore.getKsDrawFeedLimit(context);
        // DRAW的GDT2
        SlotFrequencyLimiter.drawCapState = AdConfigStore.getGdt2DrawFeedLimit(context);


        // 原生GDT
        RewardFrequency.nativeCapState = AdConfigStore.getGdtNative2Limit(context);
        // 原生GDT2
        SlotFrequencyLimiter.nativeCapState = AdConfigStore.getGdt2Native2Limit(context);
    }

    /**
     * Updates the in-memory flag and persists it, so a later init with an empty appId restores the
     * same value; the sdkId 1 SDK reads it only when initCsjSdk builds its config.
     */
    public static void setMultiProcessEnabled(Context context, boolean enabled) {
        multiProcessEnabled = enabled;
        AdConfigStore.setMultiProcessSupported(context,enabled);
    }

    /**
     * A non-positive width becomes 350 and a non-positive height becomes 0: width 0 and height 200
     * give 350 x 200, and width 320 and height -5 give 320 x 0. The channel values and device id
     * go into the query, and success starts dispatchFeed at index 0.
     */
    public static void loadFeedAd(final String positionId, final String channelNum, final String channelVersion, final int width, final int height, final Activity activity, final ViewGroup mExpressContainer, final QbManager.IFeedLoadListener listener) {
        int extWidth = 350;
        if (width > 0) {
            extWidth = width;
        }
        int extHeight = 0;
        if (height > 0) {
            extHeight = height;
        }

        // A random UUID without dashes, 32 hex characters, shared by every ActionReporter call and
        // loader call of this one request and all its fallbacks.
        final String requestId = UUID.randomUUID().toString().replace("-", "");
        // Start time of the config request; the callback turns the gap to the response into the
        // duration string given to the loaders.
        final Date now = new Date();

        // Copies are needed because extWidth and extHeight are reassigned above, so the anonymous
        // callback cannot capture them directly.
        final int finalExtWidth1 = extWidth;
        final int finalExtHeight1 = extHeight;
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(Map<String, Object> msg) {
                // Milliseconds between sending the config request and getting its response, as a
                // string: a start at 1000 ms and a response at 1250 ms gives "250".
                String duration = Long.toString((new Date()).getTime() - now.getTime());
                if (1 == ValueUtils.getInt(msg.get("code"))) {
                    String dataStr = ValueUtils.getString(msg.get("data"));
                    dataStr = ResponseDecoder.decode(dataStr);
                    Map<String, Object> dataMap = JSON.parseObject(dataStr,Map.class);

                    // channelStatus false stops the request before parsePositionSet runs, so no
                    // unit id, switch or cap is touched.
                    if (!ValueUtils.getBoolean(dataMap.get("channelStatus"))) {
                        listener.onFail("无法请求到源");
                    } else {

                        List<PositionItem> positionSetList = new ArrayList<>();
                        positionSetList.clear();
                        // Sets unit ids, callback switches and limits on the limit classes as a
                        // side effect, and appends the ordered entries to positionSetList.
                        parsePositionSet("feed", activity, dataMap, positionSetList);
                        // The list is empty when the server sent no positionSetList or only empty
                        // entries; the listener fails here and no loader is called.
                        if (positionSetList.size() == 0) {
                            listener.onFail("无法请求到源");
                        } else {
                            // The three shared flags are reset once per request, not inside
                            // dispatchFeed, so every fallback within this request sees the same
                            // array.
                            FeedLoader.flags = new boolean[]{false, false, false};
                            // Starts the chain at index 0; each later index is reached only
                            // through the NextStep that dispatchFeed builds for the current one.
                            dispatchFeed(0,positionSetList,duration,requestId,positionId,finalExtWidth1, finalExtHeight1,activity, mExpressContainer, listener);
                        }
                    }
                } else {
                    String errMsg = ValueUtils.getString(msg.get("msg"));
                    TToast.show(errMsg);
                    listener.onFail(errMsg);
                    // A config failure is reported with sdkId 0 because no network has been tried
                    // yet; requestId ties this report to the request.
                    ActionReporter.reportAction(activity,positionId, 0,"7",errMsg, requestId,",");
                }
            }

            @Override
            public void onFailure(String msg) {
                // A transport failure only reaches the listener with a fixed message; nothing goes
                // to ActionReporter.
                listener.onFail("网络错误");
            }
        };
        // getDeviceId may create and persist a new random id while this URL is built; the query
        // values are joined as given, with os fixed at 1.
        String url = "/sets/v3/position?positionId=" + positionId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + getDeviceId(activity);
        ApiClient.get(activity, callback, url);
    }

    /**
     * Follows the same flow as the feed load but takes only a width, 350 when not positive. Only
     * the sdkId 1 call in dispatchBanner passes that width on.
     */
    public static void loadBannerAd(final String positionId, final String channelNum, final String channelVersion, final int width, final Activity activity, final ViewGroup mExpressContainer, final QbManager.IBannerLoadListener listener) {
        int extWidth = 350;
        if (width > 0) {
            extWidth = width;
        }

        final String requestId = UUID.randomUUID().toString().replace("-", "");
        final Date now = new Date();

        final int finalExtWidth = extWidth;
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(Map<String, Object> msg) {
                String duration = Long.toString((new Date()).getTime() - now.getTime());
                if (1 == ValueUtils.getInt(msg.get("code"))) {
                    String dataStr = ValueUtils.getString(msg.get("data"));
                    dataStr = ResponseDecoder.decode(dataStr);
                    Map<String, Object> dataMap = JSON.parseObject(dataStr,Map.class);

                    if (!ValueUtils.getBoolean(dataMap.get("channelStatus"))) {
                        listener.onFail("无法请求到源");
                    } else {

                        List<PositionItem> positionSetList = new ArrayList<>();
                        positionSetList.clear();
                        parsePositionSet("banner", activity, dataMap, positionSetList);
                        if (positionSetList.size() == 0) {
                            listener.onFail("无法请求到源");
                        } else {
                            // Reset once per request so that fallbacks inside dispatchBanner keep
                            // the same BannerLoader.flags array.
                            BannerLoader.flags = new boolean[]{false, false, false};
                            // The banner chain covers only sdkIds 1, 2 and 6, so an entry for any
                            // other sdkId is skipped within this call.
                            dispatchBanner(0,positionSetList,duration,requestId,positionId,finalExtWidth,activity, mExpressContainer, listener);
                        }
                    }
                } else {
                    String errMsg = ValueUtils.getString(msg.get("msg"));
                    TToast.show(errMsg);
                    listener.onFail(errMsg);
                    ActionReporter.reportAction(activity,positionId, 0,"7",errMsg, requestId,",");
                }
            }

            @Override
            public void onFailure(String msg) {
                listener.onFail("网络错误");
            }
        };
        String url = "/sets/v3/position?positionId=" + positionId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + getDeviceId(activity);
        ApiClient.get(activity, callback, url);
    }

    /**
     * Takes an ad count instead of sizes and passes it unchanged to every draw loader call; unlike
     * width and height, count gets no default for zero or negative values.
     */
    public static void loadDrawFeedAd(final String positionId, final String channelNum, final String channelVersion, final int count, final Activity activity, final ViewGroup mExpressContainer, final QbManager.IDrawFeedLoadListener listener) {

        final String requestId = UUID.randomUUID().toString().replace("-", "");
        final Date now = new Date();

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(Map<String, Object> msg) {
                String duration = Long.toString((new Date()).getTime() - now.getTime());
                if (1 == ValueUtils.getInt(msg.get("code"))) {
                    String dataStr = ValueUtils.getString(msg.get("data"));
                    dataStr = ResponseDecoder.decode(dataStr);
                    Map<String, Object> dataMap = JSON.parseObject(dataStr,Map.class);

                    if (!ValueUtils.getBoolean(dataMap.get("channelStatus"))) {
                        listener.onFail("无法请求到源");
                    } else {

                        List<PositionItem> positionSetList = new ArrayList<>();
                        positionSetList.clear();
                        // Type "draw" sets values only for sdkIds 1, 2, 5 and 6, the same four
                        // that dispatchDrawFeed can load.
                        parsePositionSet("draw", activity, dataMap, positionSetList);
                        if (positionSetList.size() == 0) {
                            listener.onFail("无法请求到源");
                        } else {
                            DrawFeedLoader.flags = new boolean[]{false, false, false};
                            // The chain starts with duration measured up to the config response;
                            // fallbacks reuse that same duration, not a new one.
                            dispatchDrawFeed(0,positionSetList,duration,count,requestId,positionId, activity, mExpressContainer, listener);
                        }
                    }
                } else {
                    String errMsg = ValueUtils.getString(msg.get("msg"));
                    TToast.show(errMsg);
                    listener.onFail(errMsg);
                    ActionReporter.reportAction(activity,positionId, 0,"7",errMsg, requestId,",");
                }
            }

            @Override
            public void onFailure(String msg) {
                listener.onFail("网络错误");
            }
        };
        String url = "/sets/v3/position?positionId=" + positionId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + getDeviceId(activity);
        ApiClient.get(activity, callback, url);
    }

    /**
     * Width-only overload; it passes height 0, which the full overload keeps as 0.
     */
    public static void loadFeedAd(final String positionId, final String channelNum, final String channelVersion, final int width, final Activity activity, final ViewGroup mExpressContainer, final QbManager.IFeedLoadListener listener) {
        loadFeedAd(positionId, channelNum, channelVersion, width, 0, activity, mExpressContainer, listener);
    }

    /**
     * Interstitial load with a width that falls back to 450 when not positive, so -1 gives 450 and
     * 600 stays 600. Only the sdkId 1 branch of dispatchInteraction uses the width.
     */
    public static void loadInteractionAd(final String positionId, final String channelNum, final String channelVersion, final int width, final Activity activity, final QbManager.IInteractionLoadListener listener) {
        int extWidth = 450;
        if (width > 0) {
            extWidth = width;
        }
        final String requestId = UUID.randomUUID().toString().replace("-", "");
        final Date now = new Date();

        final int finalExtWidth = extWidth;
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(Map<String, Object> msg) {
                String duration = Long.toString((new Date()).getTime() - now.getTime());
                if (1 == ValueUtils.getInt(msg.get("code"))) {
                    String dataStr = ValueUtils.getString(msg.get("data"));
                    dataStr = ResponseDecoder.decode(dataStr);
                    Map<String, Object> dataMap = JSON.parseObject(dataStr,Map.class);

                    if (!ValueUtils.getBoolean(dataMap.get("channelStatus"))) {
                        listener.onFail("无法请求到源");
                    } else {

                        List<PositionItem> positionSetList = new ArrayList<>();
                        positionSetList.clear();
                        parsePositionSet("interaction", activity, dataMap, positionSetList);
                        if (positionSetList.size() == 0) {
                            listener.onFail("无法请求到源");
                        } else {
                            // The reset array for interstitials lives on InterstitialAds as
                            // reported, and is renewed per request just like the flags arrays of
                            // the other loaders.
                            InterstitialAds.reported = new boolean[]{false, false, false};
                            dispatchInteraction(0,positionSetList,duration,requestId,positionId,finalExtWidth,activity, listener);
                        }
                    }
                } else {
                    String errMsg = ValueUtils.getString(msg.get("msg"));
                    TToast.show(errMsg);
                    listener.onFail(errMsg);
                    ActionReporter.reportAction(activity,positionId, 0,"7",errMsg, requestId,",");
                }
            }

            @Override
            public void onFailure(String msg) {
                listener.onFail("网络错误");
            }
        };
        String url = "/sets/v3/position?positionId=" + positionId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + getDeviceId(activity);
        ApiClient.get(activity, callback, url);
    }

    /**
     * Native load that takes a count and no container. Type "native" is stored only for sdkIds 2
     * and 6 in parsePositionSet, and dispatchNative handles only those two.
     */
    public static void loadNativeAd(final String positionId, final String channelNum, final String channelVersion, final int count, final Activity activity, final QbManager.INativeLoadListener listener) {

        final String requestId = UUID.randomUUID().toString().replace("-", "");
        final Date now = new Date();

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(Map<String, Object> msg) {
                String duration = Long.toString((new Date()).getTime() - now.getTime());
                if (1 == ValueUtils.getInt(msg.get("code"))) {
                    String dataStr = ValueUtils.getString(msg.get("data"));
                    dataStr = ResponseDecoder.decode(dataStr);
                    Map<String, Object> dataMap = JSON.parseObject(dataStr,Map.class);

                    if (!ValueUtils.getBoolean(dataMap.get("channelStatus"))) {
                        listener.onFail("无法请求到源");
                    } else {

                        List<PositionItem> positionSetList = new ArrayList<>();
                        positionSetList.clear();
                        parsePositionSet("native", activity, dataMap, positionSetList);
                        if (positionSetList.size() == 0) {
                            listener.onFail("无法请求到源");
                        } else {
                            NativeAds.reported = new boolean[]{false, false, false};
                            // count is handed along the chain as extCount and reaches both native
                            // loader calls unchanged.
                            dispatchNative(0,positionSetList,duration,requestId,positionId,count,activity, listener);
                        }
                    }
                } else {
                    String errMsg = ValueUtils.getString(msg.get("msg"));
                    TToast.show(errMsg);
                    listener.onFail(errMsg);
                    ActionReporter.reportAction(activity,positionId, 0,"7",errMsg, requestId,",");
                }
            }

            @Override
            public void onFailure(String msg) {
                listener.onFail("网络错误");
            }
        };
        String url = "/sets/v3/position?positionId=" + positionId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + getDeviceId(activity);
        ApiClient.get(activity, callback, url);
    }

    /**
     * Splash load that also arms a 12000 ms timeout on workHandler. skipContainer, fetchDelay and
     * useCache reach only the sdkId 2 and 6 loader calls, while sdkIds 1 and 5 use shorter
     * loadSplash signatures.
     */
    public static void loadSplashAd(final String positionId, final String channelNum, final String channelVersion, final Activity activity, final ViewGroup mExpressContainer, final View skipContainer, final int fetchDelay, final boolean useCache, final QbManager.ISplashLoadListener listener) {
        // Clearing first makes the timeout judge only this request. Because the list is static,
        // this also clears markers that a still-pending timeout from an earlier call would read.
        splashLoadedFlags.clear();

        final String requestId = UUID.randomUUID().toString().replace("-", "");
        final Date now = new Date();

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(Map<String, Object> msg) {
                String duration = Long.toString((new Date()).getTime() - now.getTime());
                if (1 == ValueUtils.getInt(msg.get("code"))) {
                    String dataStr = ValueUtils.getString(msg.get("data"));
                    dataStr = ResponseDecoder.decode(dataStr);
                    Map<String, Object> dataMap = JSON.parseObject(dataStr,Map.class);

                    if (!ValueUtils.getBoolean(dataMap.get("channelStatus"))) {
                        listener.onFail("无法请求到源");
                    } else {

                        List<PositionItem> positionSetList = new ArrayList<>();
                        positionSetList.clear();
                        parsePositionSet("splash", activity, dataMap, positionSetList);
                        if (positionSetList.size() == 0) {
                            listener.onFail("无法请求到源");
                        } else {
                            // SplashLoader.flags is renewed per request, independently of
                            // splashLoadedFlags, which the timeout reads.
                            SplashLoader.flags = new boolean[]{false, false, false};
                            dispatchSplash(0,positionSetList,duration,requestId,positionId, activity, mExpressContainer, skipContainer, fetchDelay, useCache, listener);
                        }
                    }
                } else {
                    String errMsg = ValueUtils.getString(msg.get("msg"));
                    TToast.show(errMsg);
                    listener.onFail(errMsg);
                    ActionReporter.reportAction(activity,positionId, 0,"7",errMsg, requestId,",");
                }
            }

            @Override
            public void onFailure(String msg) {
                listener.onFail("网络错误");
            }
        };
        String url = "/sets/v3/position?positionId=" + positionId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + getDeviceId(activity);

        // The timeout below is posted right after the request is sent, so the 12000 ms cover the
        // config round trip as well as every loader attempt in the chain.
        ApiClient.get(activity, callback, url);
        // 超时12000毫秒
        try {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // 判断是否有请求到返回的结果
                    boolean result = false;
                    // Any single true value counts as a response: [false, true] suppresses the
                    // timeout failure, while [] or [false] triggers it.
                    for(Boolean value : splashLoadedFlags) {
                        if(value) {
                            result = true;
                            break;
                        }
                    }
                    // 无回调
                    if(!result) {
                        // The check looks only at splashLoadedFlags, not at whether the listener
                        // already got onFail from the config callback or the chain.
                        listener.onFail("请求超时");
                    }
                }
            };
            // Runs on the thread whose Looper workHandler was created with, 12000 ms after this
            // line executes.
            workHandler.postDelayed(task,12000);
        } catch (Exception e) {
            Log.e("QbManagerHolder", "loadSplash_12000毫秒超时_" + e.getMessage());
        }
    }

    /**
     * Overload with no skip view, a fetchDelay of 0 and useCache false.
     */
    public static void loadSplashAd(final String positionId, final String channelNum, final String channelVersion, final Activity activity, final ViewGroup mExpressContainer, final QbManager.ISplashLoadListener listener) {
        loadSplashAd(positionId, channelNum, channelVersion, activity, mExpressContainer, null, 0, false, listener);
    }

    /**
     * Turning personalization off sets confirmDownload to true, and turning it on sets it to
     * false. initCsjSdk reads personalizedAllowed only when it runs from the init response, so the
     * value must be set before then to affect that SDK.
     */
    public static void setPersonalizedAllowed(boolean allowed) {
        personalizedAllowed = allowed;
        DownloadConfirmHelper.confirmDownload = !allowed;
    }

    /**
     * Carries showImmediately, userId, extraData and orientation through the chain. The fixed
     * reward name, the amount 3 and the media_extra literal are used only by the sdkId 1 loader
     * call in dispatchRewardVideo.
     */
    public static void loadRewardVideoAd(final boolean showImmediately, final String positionId, final String channelNum, final String channelVersion, final String userId, final String extraData, final QbManager.Orientation orientation, final Activity activity, final QbManager.IRewardVideoLoadListener listener) {
        final String requestId = UUID.randomUUID().toString().replace("-", "");
        final Date now = new Date();
        final String name = "金币";
        final String media_extra = "media_extra";

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(Map<String, Object> msg) {
                String duration = Long.toString((new Date()).getTime() - now.getTime());
                if (1 == ValueUtils.getInt(msg.get("code"))) {
                    String dataStr = ValueUtils.getString(msg.get("data"));
                    dataStr = ResponseDecoder.decode(dataStr);
                    Map<String, Object> dataMap = JSON.parseObject(dataStr, Map.class);

                    if (!ValueUtils.getBoolean(dataMap.get("channelStatus"))) {
                        listener.onFail("无法请求到源");
                    } else {

                        List<PositionItem> positionSetList = new ArrayList<>();
                        positionSetList.clear();
                        // Type "rewardVideo" also stores settings for sdkIds 3, 4 and 98, but
                        // dispatchRewardVideo can load only 1, 2, 5 and 6, so entries for the
                        // others are skipped.
                        parsePositionSet("rewardVideo", activity, dataMap, positionSetList);
                        if (positionSetList.size() == 0) {
                            listener.onFail("无法请求到源");
                        } else {
                            // Renewed per request, so state from an earlier reward request does
                            // not carry over while fallbacks inside this one share the same array.
                            RewardVideoLoader.reportedOnce = new boolean[]{false, false, false};
                            dispatchRewardVideo(showImmediately, 0, positionSetList, duration, extraData, requestId, positionId, orientation, activity, name, 3, userId, media_extra, listener);
                        }
                    }
                } else {
                    String errMsg = ValueUtils.getString(msg.get("msg"));
                    TToast.show(errMsg);
                    listener.onFail(errMsg);
                    ActionReporter.reportAction(activity,positionId, 0,"7",errMsg, requestId,",");
                }
            }

            @Override
            public void onFailure(String msg) {
                listener.onFail("网络错误");
            }
        };
        String url = "/sets/v3/position?positionId=" + positionId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + getDeviceId(activity);
        ApiClient.get(activity, callback, url);
    }

    public static void releaseFeed() {
        FeedLoader.release();
    }


    /**
     * Tries the entry at index. It loads only when the network's SDK marker is set, the draw unit
     * id stored for it is non-empty and item.sdkId matches; anything else reaches the final else.
     * Branches are checked in sdkId order 1, 2, 5, 6, and only the branch for item.sdkId can
     * match.
     */
    private static void dispatchDrawFeed(final int index, final List<PositionItem> arr, final String duration, final int extCount, final String requestId, final String positionId, final Activity activity, final ViewGroup mExpressContainer, final QbManager.IDrawFeedLoadListener listener) {
        // Guards an index past the end; the load methods start at 0 only with a non-empty list,
        // and no nextStep is built beyond the last entry.
        if (arr.size() < index + 1) {
            listener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
            return;
        }
        final PositionItem item = arr.get(index);
        NextStep nextStep = null;
        // A continuation exists only when another entry follows: with 3 entries, indexes 0 and 1
        // get one and index 2 gets null, which ends the chain on failure.
        if (arr.size() > index + 1) {
            nextStep = new NextStep() {
                @Override
                public void proceed() {
                    dispatchDrawFeed(index + 1,arr,duration,extCount,requestId,positionId, activity, mExpressContainer, listener);
                }
            };
        }

        // Example of the cap test inside each branch: a state ending in "_0" skips this network,
        // one ending in "_4" loads, and a non-numeric second field parses to -1 and also loads.
        if (AdConfigStore.isSdk01Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(InterstitialFrequency.drawUnitId) && item.sdkId == 1) {
            // DRAW中的CSJ
            if(ValueUtils.getInt(InterstitialFrequency.drawCapState.split("_")[1],-1) != 0) {
                // The loader gets nextStep, which is null on the last entry, together with the
                // request's duration, requestId and positionId.
                DrawFeedLoader.loadDraw(duration, extCount, requestId, positionId, InterstitialFrequency.drawUnitId, activity, mExpressContainer, listener, nextStep);
                // Counts this attempt with (1, 0, true), unlike parsePositionSet, which passes the
                // server's limit, period × 1000 and false.
                InterstitialFrequency.limitDraw(activity, 1, 0, true);
            } else {
                // Over the cap: go on to the next entry, or, when none is left, fail the listener
                // and report with this sdkId.
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 1,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk02Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(RewardFrequency.drawUnitId) && item.sdkId == 2) {
            // DRAW中的GDT
            if(ValueUtils.getInt(RewardFrequency.drawCapState.split("_")[1],-1) != 0) {
                // sdkIds 2 and 6 share this loadDraw overload and pass their own id as the first
                // argument, while sdkId 1 uses the overload without it.
                DrawFeedLoader.loadDraw(2, duration, extCount, requestId, positionId, RewardFrequency.drawUnitId, activity, mExpressContainer, listener, nextStep);
                RewardFrequency.limitDraw(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 2,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk05Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(NativeFrequency.drawUnitId) && item.sdkId == 5) {
            // DRAW中的KUAISHOU
            if(ValueUtils.getInt(NativeFrequency.drawCapState.split("_")[1],-1) != 0) {
                // sdkId 5 goes through a separate method, loadNativeDraw, with the same arguments
                // as the sdkId 1 call.
                DrawFeedLoader.loadNativeDraw(duration, extCount, requestId, positionId, NativeFrequency.drawUnitId, activity, mExpressContainer, listener, nextStep);
                NativeFrequency.limitDraw(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 5,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk06Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(SlotFrequencyLimiter.drawUnitId) && item.sdkId == 6) {
            // DRAW中的GDT2
            if(ValueUtils.getInt(SlotFrequencyLimiter.drawCapState.split("_")[1],-1) != 0) {
                DrawFeedLoader.loadDraw(6, duration, extCount, requestId, positionId, SlotFrequencyLimiter.drawUnitId, activity, mExpressContainer, listener, nextStep);
                SlotFrequencyLimiter.limitDraw(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 6,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else {
            // No branch matched, because the sdkId has no branch here, its SDK marker is off, or
            // its draw unit id is empty.
            if (null != nextStep) {
                nextStep.proceed();
            } else {
                // When the last entry fails this way the report uses sdkId 0, and init is re-run
                // if markers 1, 2, 5 and 6 are all off.
                listener.onFail("请求失败，请联系管理员");
                ActionReporter.reportAction(activity,positionId, 0,"7","请求失败，请联系管理员", requestId,",");
                // 所有SDK都未初始化时重新初始化
                if(!AdConfigStore.isSdk01Initialized(activity.getApplicationContext())) {
                    if(!AdConfigStore.isSdk02Initialized(activity.getApplicationContext())) {
                        if(!AdConfigStore.isSdk05Initialized(activity.getApplicationContext())) {
                            if(!AdConfigStore.isSdk06Initialized(activity.getApplicationContext())) {
                                // With a null appId, init reloads the stored appId and
                                // multi-process flag and asks the server again; the listener of
                                // this request has already been told it failed.
                                init(activity.getApplicationContext(),null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Feed step with the same decision order as dispatchDrawFeed over sdkIds 1, 2, 5 and 6; it
     * passes width and height to every loader and records attempts with limitFeed.
     */
    private static void dispatchFeed(final int index, final List<PositionItem> arr, final String duration, final String requestId, final String positionId, final int extWidth, final int extHeight, final Activity activity, final ViewGroup mExpressContainer, final QbManager.IFeedLoadListener listener) {
        if (arr.size() < index + 1) {
            listener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
            return;
        }
        final PositionItem item = arr.get(index);
        NextStep nextStep = null;
        if (arr.size() > index + 1) {
            nextStep = new NextStep() {
                @Override
                public void proceed() {
                    dispatchFeed(index + 1,arr,duration,requestId,positionId, extWidth, extHeight,activity, mExpressContainer, listener);
                }
            };
        }

        if (AdConfigStore.isSdk01Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(InterstitialFrequency.feedUnitId) && item.sdkId == 1) {
            // FEED中的CSJ
            if(ValueUtils.getInt(InterstitialFrequency.feedCapState.split("_")[1],-1) != 0) {
                // sdkId 1 uses the overload without a leading id, while 2 and 6 pass theirs first
                // to the same loadFeed.
                FeedLoader.loadFeed(duration, requestId, positionId, InterstitialFrequency.feedUnitId, extWidth, extHeight, activity, mExpressContainer, listener, nextStep);
                InterstitialFrequency.limitFeed(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 1,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk02Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(RewardFrequency.feedUnitId) && item.sdkId == 2) {
            // FEED中的GDT
            if(ValueUtils.getInt(RewardFrequency.feedCapState.split("_")[1],-1) != 0) {
                FeedLoader.loadFeed(2, duration, requestId, positionId, RewardFrequency.feedUnitId, extWidth, extHeight, activity, mExpressContainer, listener, nextStep);
                RewardFrequency.limitFeed(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 2,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk05Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(NativeFrequency.feedUnitId) && item.sdkId == 5) {
            // FEED中的KUAISHOU
            if(ValueUtils.getInt(NativeFrequency.feedCapState.split("_")[1],-1) != 0) {
                // sdkId 5 loads through loadNativeFeed instead of loadFeed, still with both sizes.
                FeedLoader.loadNativeFeed(duration, requestId, positionId, NativeFrequency.feedUnitId, extWidth, extHeight, activity, mExpressContainer, listener, nextStep);
                NativeFrequency.limitFeed(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 5,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk06Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(SlotFrequencyLimiter.feedUnitId) && item.sdkId == 6) {
            // FEED中的GDT2
            if(ValueUtils.getInt(SlotFrequencyLimiter.feedCapState.split("_")[1],-1) != 0) {
                FeedLoader.loadFeed(6, duration, requestId, positionId, SlotFrequencyLimiter.feedUnitId, extWidth, extHeight, activity, mExpressContainer, listener, nextStep);
                SlotFrequencyLimiter.limitFeed(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 6,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else {
            // Reached for unknown sdkIds, networks whose marker is off, or an empty feed unit id;
            // a following entry is tried before failing.
            if (null != nextStep) {
                nextStep.proceed();
            } else {
                listener.onFail("请求失败，请联系管理员");
                ActionReporter.reportAction(activity,positionId, 0,"7","请求失败，请联系管理员", requestId,",");
                // The nested ifs re-run init only when sdkIds 1, 2, 5 and 6 all report not
                // initialized; markers for other ids are not checked.
                if(!AdConfigStore.isSdk01Initialized(activity.getApplicationContext())) {
                    if(!AdConfigStore.isSdk02Initialized(activity.getApplicationContext())) {
                        if(!AdConfigStore.isSdk05Initialized(activity.getApplicationContext())) {
                            if(!AdConfigStore.isSdk06Initialized(activity.getApplicationContext())) {
                                init(activity.getApplicationContext(),null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Banner step that covers only sdkIds 1, 2 and 6, so a sdkId 5 entry always reaches the final
     * else, even though the re-init check still includes marker 5.
     */
    private static void dispatchBanner(final int index, final List<PositionItem> arr, final String duration, final String requestId, final String positionId, final int extWidth, final Activity activity, final ViewGroup mExpressContainer, final QbManager.IBannerLoadListener listener) {
        if (arr.size() < index + 1) {
            listener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
            return;
        }
        final PositionItem item = arr.get(index);
        NextStep nextStep = null;
        if (arr.size() > index + 1) {
            nextStep = new NextStep() {
                @Override
                public void proceed() {
                    dispatchBanner(index + 1,arr,duration,requestId,positionId, extWidth,activity, mExpressContainer, listener);
                }
            };
        }

        if (AdConfigStore.isSdk01Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(InterstitialFrequency.bannerUnitId) && item.sdkId == 1) {
            // banner中的CSJ
            if(ValueUtils.getInt(InterstitialFrequency.bannerCapState.split("_")[1],-1) != 0) {
                // The sdkId 1 call is the only banner load that gets extWidth.
                BannerLoader.loadBanner(duration, requestId, positionId, InterstitialFrequency.bannerUnitId, extWidth, activity, mExpressContainer, listener, nextStep);
                InterstitialFrequency.limitBanner(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 1,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk02Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(RewardFrequency.bannerUnitId) && item.sdkId == 2) {
            // banner中的GDT
            if(ValueUtils.getInt(RewardFrequency.bannerCapState.split("_")[1],-1) != 0) {
                // The sdkId 2 and 6 banner calls pass their id first and get no width.
                BannerLoader.loadBanner(2, duration, requestId, positionId, RewardFrequency.bannerUnitId, activity, mExpressContainer, listener, nextStep);
                RewardFrequency.limitBanner(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId,  2,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        }  else if (AdConfigStore.isSdk06Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(SlotFrequencyLimiter.bannerUnitId) && item.sdkId == 6) {
            // banner中的GDT2
            if(ValueUtils.getInt(SlotFrequencyLimiter.bannerCapState.split("_")[1],-1) != 0) {
                BannerLoader.loadBanner(6, duration, requestId, positionId, SlotFrequencyLimiter.bannerUnitId, activity, mExpressContainer, listener, nextStep);
                SlotFrequencyLimiter.limitBanner(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 6,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else {
            // Falls through to the next entry for any sdkId without a banner branch, including 3
            // and 5.
            if (null != nextStep) {
                nextStep.proceed();
            } else {
                listener.onFail("请求失败，请联系管理员");
                ActionReporter.reportAction(activity,positionId, 0,"7","请求失败，请联系管理员", requestId,",");
                if(!AdConfigStore.isSdk01Initialized(activity.getApplicationContext())) {
                    if(!AdConfigStore.isSdk02Initialized(activity.getApplicationContext())) {
                        if(!AdConfigStore.isSdk05Initialized(activity.getApplicationContext())) {
                            if(!AdConfigStore.isSdk06Initialized(activity.getApplicationContext())) {
                                init(activity.getApplicationContext(),null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Interstitial step over sdkIds 1, 2, 5 and 6: sdkId 1 loads through loadTtFullScreenVideo
     * with the width, 2 and 6 through loadUnifiedInterstitial, and 5 through loadKsInterstitial.
     */
    private static void dispatchInteraction(final int index, final List<PositionItem> arr, final String duration, final String requestId, final String positionId, final int extWidth, final Activity activity, final QbManager.IInteractionLoadListener listener) {
        if (arr.size() < index + 1) {
            listener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
            return;
        }
        final PositionItem item = arr.get(index);
        NextStep nextStep = null;
        if (arr.size() > index + 1) {
            nextStep = new NextStep() {
                @Override
                public void proceed() {
                    dispatchInteraction(index + 1,arr,duration,requestId,positionId, extWidth, activity, listener);
                }
            };
        }

        if (AdConfigStore.isSdk01Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(InterstitialFrequency.interactionUnitId) && item.sdkId == 1) {
            // 插屏中的CSJ
            if(ValueUtils.getInt(InterstitialFrequency.interactionCapState.split("_")[1],-1) != 0) {
                // Only this branch uses extWidth; the others ignore it.
                InterstitialAds.loadTtFullScreenVideo(duration, requestId, positionId, InterstitialFrequency.interactionUnitId, extWidth, activity, listener, nextStep);
                InterstitialFrequency.limitInteraction(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 1,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk02Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(RewardFrequency.interactionUnitId) && item.sdkId == 2) {
            // 插屏中的GDT
            if(ValueUtils.getInt(RewardFrequency.interactionCapState.split("_")[1],-1) != 0) {
                // renderMethod 2 turns into true here. parsePositionSet defaults renderMethod to
                // 1, so an entry without it gives false.
                InterstitialAds.loadUnifiedInterstitial(item.renderMethod == 2, 2, duration, requestId, positionId, RewardFrequency.interactionUnitId, activity, listener, nextStep);
                RewardFrequency.limitInteraction(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 2,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        }  else if (AdConfigStore.isSdk05Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(NativeFrequency.interactionUnitId) && item.sdkId == 5) {
            // 插屏中的KUAISHOU
            if(ValueUtils.getInt(NativeFrequency.interactionCapState.split("_")[1],-1) != 0) {
                // sdkId 5 passes a fixed false as the first argument and gets no width.
                InterstitialAds.loadKsInterstitial(false, duration, requestId, positionId, NativeFrequency.interactionUnitId, activity, listener, nextStep);
                NativeFrequency.limitInteraction(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 5,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk06Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(SlotFrequencyLimiter.interactionUnitId) && item.sdkId == 6) {
            // 插屏中的GDT2
            if(ValueUtils.getInt(SlotFrequencyLimiter.interactionCapState.split("_")[1],-1) != 0) {
                // sdkId 6 reuses the sdkId 2 call with its own id and unit id, and evaluates
                // renderMethod in the same way.
                InterstitialAds.loadUnifiedInterstitial(item.renderMethod == 2, 6, duration, requestId, positionId, SlotFrequencyLimiter.interactionUnitId, activity, listener, nextStep);
                SlotFrequencyLimiter.limitInteraction(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 6,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else {
            if (null != nextStep) {
                nextStep.proceed();
            } else {
                listener.onFail("请求失败，请联系管理员");
                ActionReporter.reportAction(activity,positionId, 0,"7","请求失败，请联系管理员", requestId,",");
                if(!AdConfigStore.isSdk01Initialized(activity.getApplicationContext())) {
                    if(!AdConfigStore.isSdk02Initialized(activity.getApplicationContext())) {
                        if(!AdConfigStore.isSdk05Initialized(activity.getApplicationContext())) {
                            if(!AdConfigStore.isSdk06Initialized(activity.getApplicationContext())) {
                                init(activity.getApplicationContext(),null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Native step where only sdkIds 2 and 6 have branches, so entries for other ids go straight to
     * the next entry. extCount is passed to every load.
     */
    private static void dispatchNative(final int index, final List<PositionItem> arr, final String duration, final String requestId, final String positionId, final int extCount, final Activity activity, final QbManager.INativeLoadListener listener) {
        if (arr.size() < index + 1) {
            listener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
            return;
        }
        final PositionItem item = arr.get(index);
        NextStep nextStep = null;
        if (arr.size() > index + 1) {
            nextStep = new NextStep() {
                @Override
                public void proceed() {
                    dispatchNative(index + 1,arr,duration,requestId,positionId, extCount, activity, listener);
                }
            };
        }

        if (AdConfigStore.isSdk02Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(RewardFrequency.nativeUnitId) && item.sdkId == 2) {
            // 原生中的GDT
            if(ValueUtils.getInt(RewardFrequency.nativeCapState.split("_")[1],-1) != 0) {
                // Both native branches call loadNativeAd, differing only in the leading id and the
                // unit id.
                NativeAds.loadNativeAd(2, duration, requestId, positionId, RewardFrequency.nativeUnitId, extCount, activity, listener, nextStep);
                RewardFrequency.limitNative(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 2,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        }  else if (AdConfigStore.isSdk06Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(SlotFrequencyLimiter.nativeUnitId) && item.sdkId == 6) {
            // 原生中的GDT2
            if(ValueUtils.getInt(SlotFrequencyLimiter.nativeCapState.split("_")[1],-1) != 0) {
                NativeAds.loadNativeAd(6, duration, requestId, positionId, SlotFrequencyLimiter.nativeUnitId, extCount, activity, listener, nextStep);
                SlotFrequencyLimiter.limitNative(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 6,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else {
            if (null != nextStep) {
                nextStep.proceed();
            } else {
                listener.onFail("请求失败，请联系管理员");
                ActionReporter.reportAction(activity,positionId, 0,"7","请求失败，请联系管理员", requestId,",");
                // The re-init check still needs markers 1, 2, 5 and 6 all off, although only 2 and
                // 6 serve native here.
                if(!AdConfigStore.isSdk01Initialized(activity.getApplicationContext())) {
                    if(!AdConfigStore.isSdk02Initialized(activity.getApplicationContext())) {
                        if(!AdConfigStore.isSdk05Initialized(activity.getApplicationContext())) {
                            if(!AdConfigStore.isSdk06Initialized(activity.getApplicationContext())) {
                                init(activity.getApplicationContext(),null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Splash step over sdkIds 1, 2, 5 and 6. The skip view, fetch delay and cache flag reach only
     * the sdkId 2 and 6 calls.
     */
    private static void dispatchSplash(final int index, final List<PositionItem> arr, final String duration, final String requestId, final String positionId, final Activity activity, final ViewGroup mExpressContainer, final View skipContainer, final int fetchDelay, final boolean useCache, final QbManager.ISplashLoadListener listener) {
        if (arr.size() < index + 1) {
            listener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
            return;
        }
        final PositionItem item = arr.get(index);
        NextStep nextStep = null;
        if (arr.size() > index + 1) {
            nextStep = new NextStep() {
                @Override
                public void proceed() {
                    dispatchSplash(index + 1,arr,duration,requestId,positionId, activity, mExpressContainer, skipContainer, fetchDelay, useCache, listener);
                }
            };
        }

        if (AdConfigStore.isSdk01Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(InterstitialFrequency.splashUnitId) && item.sdkId == 1) {
            // 开屏中的CSJ
            if(ValueUtils.getInt(InterstitialFrequency.splashCapState.split("_")[1],-1) != 0) {
                // sdkId 1 uses the shortest loadSplash overload, with no skip view, delay or cache
                // flag.
                SplashLoader.loadSplash(duration, requestId, positionId, InterstitialFrequency.splashUnitId, activity, mExpressContainer, listener, nextStep);
                InterstitialFrequency.limitSplash(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 1,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk02Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(RewardFrequency.splashUnitId) && item.sdkId == 2) {
            // 开屏中的GDT
            if(ValueUtils.getInt(RewardFrequency.splashCapState.split("_")[1],-1) != 0) {
                SplashLoader.loadSplash(2, duration, requestId, positionId, RewardFrequency.splashUnitId, activity, mExpressContainer, skipContainer, fetchDelay, useCache, listener, nextStep);
                RewardFrequency.limitSplash(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 2,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        }  else if (AdConfigStore.isSdk05Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(NativeFrequency.splashUnitId) && item.sdkId == 5) {
            // 开屏中的KUAISHOU
            if(ValueUtils.getInt(NativeFrequency.splashCapState.split("_")[1],-1) != 0) {
                // sdkId 5 uses the overload whose first argument is a boolean, passing false.
                SplashLoader.loadSplash(false, duration, requestId, positionId, NativeFrequency.splashUnitId, activity, mExpressContainer, listener, nextStep);
                NativeFrequency.limitSplash(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 5,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk06Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(SlotFrequencyLimiter.splashUnitId) && item.sdkId == 6) {
            // 开屏中的GDT2
            if(ValueUtils.getInt(SlotFrequencyLimiter.splashCapState.split("_")[1],-1) != 0) {
                // sdkId 6 mirrors the sdkId 2 call with its own id and unit id.
                SplashLoader.loadSplash(6, duration, requestId, positionId, SlotFrequencyLimiter.splashUnitId, activity, mExpressContainer, skipContainer, fetchDelay, useCache, listener, nextStep);
                SlotFrequencyLimiter.limitSplash(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 6,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else {
            // Failing here at the last entry calls onFail; the 12000 ms timeout in loadSplashAd
            // checks only splashLoadedFlags, not this call.
            if (null != nextStep) {
                nextStep.proceed();
            } else {
                listener.onFail("请求失败，请联系管理员");
                ActionReporter.reportAction(activity,positionId, 0,"7","请求失败，请联系管理员", requestId,",");
                if(!AdConfigStore.isSdk01Initialized(activity.getApplicationContext())) {
                    if(!AdConfigStore.isSdk02Initialized(activity.getApplicationContext())) {
                        if(!AdConfigStore.isSdk05Initialized(activity.getApplicationContext())) {
                            if(!AdConfigStore.isSdk06Initialized(activity.getApplicationContext())) {
                                init(activity.getApplicationContext(),null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs from the init response after the sdkEnabled flags are set. For each enabled network it
     * stores the initialized marker that the dispatchers test, then starts that SDK; sdkIds 2 and
     * 6 both go through initGdtSdk with their own appId. A disabled network's stored marker is not
     * written.
     */
    private static void initAdSdks(Context context) {
        // csj
        if(InterstitialFrequency.sdkEnabled) {
            boolean flag = !InterstitialFrequency.appId.isEmpty();
            AdConfigStore.setSdk01Initialized(context,flag);
            // initCsjSdk reads InterstitialFrequency.appId and the current personalization and
            // multi-process flags at this moment.
            initCsjSdk(context);
        }
        // gdt
        if(RewardFrequency.sdkEnabled) {
            boolean flag = !RewardFrequency.appId.isEmpty();
            AdConfigStore.setSdk02Initialized(context,flag);
            initGdtSdk(context, RewardFrequency.appId);
        }
        // ks
        if(NativeFrequency.sdkEnabled) {
            boolean flag = !NativeFrequency.appId.isEmpty();
            AdConfigStore.setSdk05Initialized(context,flag);
            // initKsSdk reads NativeFrequency.appId itself and may schedule a delayed second init.
            initKsSdk(context);
        }
        // gdt2
        if(SlotFrequencyLimiter.sdkEnabled) {
            boolean flag = !SlotFrequencyLimiter.appId.isEmpty();
            AdConfigStore.setSdk06Initialized(context,flag);
            initGdtSdk(context, SlotFrequencyLimiter.appId);
        }
    }

    /**
     * Reads positionSetList from the decoded config. Each entry writes its callback switch, unit
     * id and limit into the limit class chosen by sdkId and type, and adds a PositionItem. The
     * items are then sorted by callbackPriority, highest first, and appended to priorityArr,
     * rotated when sdkCallType is 2. Callers pass an empty priorityArr.
     */
    private static void parsePositionSet(String type, final Activity activity,Map<String,Object> arrMap,List<PositionItem> priorityArr) {
        List<PositionItem> sdkOrder = new ArrayList<>();
        // A missing list falls back to an empty list, leaving priorityArr empty, so the caller
        // fails with its no-source message.
        List<Map<String,Object>> positionSetList = ValueUtils.getValue(arrMap.get("positionSetList"),new ArrayList<Map<String,Object>>());
        for(Map<String,Object> obj : positionSetList) {
            int sdkId = ValueUtils.getInt(obj.get("sdkId"));
            // Empty entries add no PositionItem, yet the switch below still runs for them.
            if(obj.size() > 0) {
                // callbackPriority decides the order, and renderMethod defaults to 1 when absent.
                PositionItem item = new PositionItem(
                        sdkId,
                        ValueUtils.getInt(obj.get("callbackPriority")),
                        ValueUtils.getInt(obj.get("renderMethod"),1)
                );
                sdkOrder.add(item);
            }
            // Pairs not listed, such as sdkId 1 with type "native", store nothing. sdkIds 3, 4 and
            // 98 store settings, but no dispatch method has a branch for them.
            switch (sdkId) {
                case 1:
                    switch (type) {
                        case "rewardVideo":
                            InterstitialFrequency.rewardVideoCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            InterstitialFrequency.rewardVideoUnitId = ValueUtils.getString(obj.get("positionId"));
                            // The period from the server is multiplied by 1000, so 60 becomes
                            // 60000 and a missing period gives 0. false marks this as the
                            // configuration call, unlike the per-attempt calls in the dispatchers.
                            InterstitialFrequency.limitRewardVideo(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "feed":
                            InterstitialFrequency.feedCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            InterstitialFrequency.feedUnitId = ValueUtils.getString(obj.get("positionId"));
                            InterstitialFrequency.limitFeed(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "splash":
                            InterstitialFrequency.splashCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            InterstitialFrequency.splashUnitId = ValueUtils.getString(obj.get("positionId"));
                            InterstitialFrequency.limitSplash(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "banner":
                            InterstitialFrequency.bannerCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            InterstitialFrequency.bannerUnitId = ValueUtils.getString(obj.get("positionId"));
                            InterstitialFrequency.limitBanner(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "draw":
                            InterstitialFrequency.drawCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            InterstitialFrequency.drawUnitId = ValueUtils.getString(obj.get("positionId"));
                            InterstitialFrequency.limitDraw(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "interaction":
                            InterstitialFrequency.interactionCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            InterstitialFrequency.interactionUnitId = ValueUtils.getString(obj.get("positionId"));
                            InterstitialFrequency.limitInteraction(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                    }
                    break;
                case 2:
                    switch (type) {
                        case "rewardVideo":
                            RewardFrequency.rewardVideoCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            RewardFrequency.rewardVideoUnitId = ValueUtils.getString(obj.get("positionId"));
                            RewardFrequency.limitRewardVideo(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "native":
                            RewardFrequency.nativeCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            RewardFrequency.nativeUnitId = ValueUtils.getString(obj.get("positionId"));
                            RewardFrequency.limitNative(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "splash":
                            RewardFrequency.splashCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            RewardFrequency.splashUnitId = ValueUtils.getString(obj.get("positionId"));
                            RewardFrequency.limitSplash(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "banner":
                            RewardFrequency.bannerCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            RewardFrequency.bannerUnitId = ValueUtils.getString(obj.get("positionId"));
                            RewardFrequency.limitBanner(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "feed":
                            RewardFrequency.feedCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            RewardFrequency.feedUnitId = ValueUtils.getString(obj.get("positionId"));
                            RewardFrequency.limitFeed(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "draw":
                            RewardFrequency.drawCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            RewardFrequency.drawUnitId = ValueUtils.getString(obj.get("positionId"));
                            RewardFrequency.limitDraw(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "interaction":
                            RewardFrequency.interactionCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            RewardFrequency.interactionUnitId = ValueUtils.getString(obj.get("positionId"));
                            RewardFrequency.limitInteraction(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                    }
                    break;
                // sdkId 3 is configured for interaction, splash, banner, feed and rewardVideo, but
                // no dispatch method loads it.
                case 3:
                    switch (type) {
                        case "interaction":
                            SplashFrequency.interactionCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            SplashFrequency.interactionUnitId = ValueUtils.getString(obj.get("positionId"));
                            SplashFrequency.limitInteraction(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "splash":
                            SplashFrequency.splashCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            SplashFrequency.splashUnitId = ValueUtils.getString(obj.get("positionId"));
                            SplashFrequency.limitSplash(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "banner":
                            SplashFrequency.bannerCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            SplashFrequency.bannerUnitId = ValueUtils.getString(obj.get("positionId"));
                            SplashFrequency.limitBanner(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "feed":
                            SplashFrequency.feedCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            SplashFrequency.feedUnitId = ValueUtils.getString(obj.get("positionId"));
                            SplashFrequency.limitFeed(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "rewardVideo":
                            SplashFrequency.rewardVideoCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            SplashFrequency.rewardVideoUnitId = ValueUtils.getString(obj.get("positionId"));
                            SplashFrequency.limitRewardVideo(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                    }
                    break;
                // sdkId 4 is configured only for splash and rewardVideo.
                case 4:
                    switch (type) {
                        case "splash":
                            BannerFrequency.splashCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            BannerFrequency.splashUnitId = ValueUtils.getString(obj.get("positionId"));
                            BannerFrequency.limitSplash(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "rewardVideo":
                            BannerFrequency.rewardVideoCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            BannerFrequency.rewardVideoUnitId = ValueUtils.getString(obj.get("positionId"));
                            BannerFrequency.limitRewardVideo(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                    }
                    break;
                case 5:
                    switch (type) {
                        case "draw":
                            NativeFrequency.drawCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            NativeFrequency.drawUnitId = ValueUtils.getString(obj.get("positionId"));
                            NativeFrequency.limitDraw(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "feed":
                            NativeFrequency.feedCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            NativeFrequency.feedUnitId = ValueUtils.getString(obj.get("positionId"));
                            NativeFrequency.limitFeed(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "splash":
                            NativeFrequency.splashCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            NativeFrequency.splashUnitId = ValueUtils.getString(obj.get("positionId"));
                            NativeFrequency.limitSplash(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "rewardVideo":
                            NativeFrequency.rewardVideoCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            NativeFrequency.rewardVideoUnitId = ValueUtils.getString(obj.get("positionId"));
                            NativeFrequency.limitRewardVideo(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "interaction":
                            NativeFrequency.interactionCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            NativeFrequency.interactionUnitId = ValueUtils.getString(obj.get("positionId"));
                            NativeFrequency.limitInteraction(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                    }
                    break;
                // sdkId 6 has the widest coverage, all seven types including native and banner.
                case 6:
                    switch (type) {
                        case "rewardVideo":
                            SlotFrequencyLimiter.rewardVideoCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            SlotFrequencyLimiter.rewardVideoUnitId = ValueUtils.getString(obj.get("positionId"));
                            SlotFrequencyLimiter.limitRewardVideo(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "native":
                            SlotFrequencyLimiter.nativeCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            SlotFrequencyLimiter.nativeUnitId = ValueUtils.getString(obj.get("positionId"));
                            SlotFrequencyLimiter.limitNative(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "draw":
                            SlotFrequencyLimiter.drawCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            SlotFrequencyLimiter.drawUnitId = ValueUtils.getString(obj.get("positionId"));
                            SlotFrequencyLimiter.limitDraw(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "splash":
                            SlotFrequencyLimiter.splashCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            SlotFrequencyLimiter.splashUnitId = ValueUtils.getString(obj.get("positionId"));
                            SlotFrequencyLimiter.limitSplash(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "feed":
                            SlotFrequencyLimiter.feedCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            SlotFrequencyLimiter.feedUnitId = ValueUtils.getString(obj.get("positionId"));
                            SlotFrequencyLimiter.limitFeed(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "interaction":
                            SlotFrequencyLimiter.interactionCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            SlotFrequencyLimiter.interactionUnitId = ValueUtils.getString(obj.get("positionId"));
                            SlotFrequencyLimiter.limitInteraction(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                        case "banner":
                            SlotFrequencyLimiter.bannerCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            SlotFrequencyLimiter.bannerUnitId = ValueUtils.getString(obj.get("positionId"));
                            SlotFrequencyLimiter.limitBanner(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                    }
                    break;
                // sdkId 98 is configured only for rewardVideo.
                case 98:
                    switch (type) {
                        case "rewardVideo":
                            InterstitialFrequencyLimiter.rewardVideoCallbackSwitch = ValueUtils.getBoolean(obj.get("callbackSwitch"));
                            InterstitialFrequencyLimiter.rewardVideoUnitId = ValueUtils.getString(obj.get("positionId"));
                            InterstitialFrequencyLimiter.limitRewardVideo(activity,ValueUtils.getInt(obj.get("limit")),ValueUtils.getLong(obj.get("period"),0L)*1000,false);
                            break;
                    }
                    break;
            }
        }
        // The ordering step runs only when at least one item was collected.
        if(sdkOrder.size() > 0) {
            // sdkCallType defaults to 1, which keeps plain priority order; 2 turns on rotation
            // across requests.
            int sdkCallType = ValueUtils.getInt(arrMap.get("sdkCallType"),1);
            // Sorts in descending order; Collections.sort is stable, so equal priorities keep the
            // server's order. Priorities 10, 30, 20 become 30, 20, 10.
            Collections.sort(sdkOrder, new Comparator<PositionItem>() {
                @Override
                public int compare(PositionItem A, PositionItem B) {
                    return B.callbackPriority - A.callbackPriority;
                }
            });
            if(sdkCallType == 2) {
                // 轮询：从上次使用的位置之后的一个开始
                boolean isLast = true;
                // The pointer is stored per type as "type_sdkId_priority", for example
                // "feed_2_20".
                String lastPriority = AdConfigStore.getPriority(activity,type);
                if(!TextUtils.isEmpty(lastPriority)) {
                    // 查找开始处
                    for(int i = 0; i < sdkOrder.size(); i++) {
                        PositionItem item = sdkOrder.get(i);
                        // When the stored key matches, the entry after it becomes this request's
                        // first choice and the new stored key.
                        if(lastPriority.equals(type+"_"+item.sdkId+"_"+item.callbackPriority)) {
                            if(i+1 < sdkOrder.size()) {
                                PositionItem last = sdkOrder.get(i+1);
                                AdConfigStore.setPriority(activity,type+"_"+last.sdkId+"_"+last.callbackPriority,type);
                                priorityArr.add(last);
                                isLast = false;
                            }
                        }
                    }
                }
                // Nothing stored, the stored entry was the last one, or its key no longer matches:
                // the pointer resets to the first entry and priorityArr stays empty, so the full
                // sorted order is used. Sorted A, B, C with C stored saves A and yields A, B, C.
                if(isLast) {
                    PositionItem item = sdkOrder.get(0);
                    AdConfigStore.setPriority(activity,type+"_"+item.sdkId+"_"+item.callbackPriority,type);
                }
            }
            // In the rotated case priorityArr holds the chosen entry, and every other sorted entry
            // is appended after it. Sorted A(30), B(20), C(10) with B stored gives C, A, B, and C
            // is saved.
            if(priorityArr.size() > 0) {
                List<PositionItem> remArr = new ArrayList<>();
                for(PositionItem curr : priorityArr) {
                    for(PositionItem lir : sdkOrder) {
                        if(curr.sdkId == lir.sdkId && curr.callbackPriority == lir.callbackPriority) {

                        } else {
                            remArr.add(lir);
                        }
                    }
                }
                priorityArr.addAll(remArr);
            } else {
                // Without rotation, or after a reset, the full descending order is used.
                priorityArr.addAll(sdkOrder);
            }
        }
    }

    /**
     * Same as the short splash overload but with useCache true, which only the sdkId 2 and 6
     * splash loads receive.
     */
    public static void loadSplashAdWithCache(final String positionId, final String channelNum, final String channelVersion, final Activity activity, final ViewGroup mExpressContainer, final QbManager.ISplashLoadListener listener) {
        loadSplashAd(positionId, channelNum, channelVersion, activity, mExpressContainer, null, 0, true, listener);
    }

    /**
     * Reward-video step over sdkIds 1, 2, 5 and 6. sdkId 1 receives the reward name, amount and
     * media extra; 2 and 6 share loadGdtRewardVideo with their id and item.renderMethod; 5 uses
     * loadKuaishouRewardVideo. All of them get showImmediately, orientation and extExtraData.
     */
    private static void dispatchRewardVideo(final boolean showImmediately, final int index, final List<PositionItem> arr, final String duration, final String extExtraData, final String requestId, final String positionId, final QbManager.Orientation orientation, final Activity activity, final String extName, final int extAmount, final String extUserId, final String extMediaExtra, final QbManager.IRewardVideoLoadListener listener) {
        if (arr.size() < index + 1) {
            listener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
            return;
        }
        final PositionItem item = arr.get(index);
        NextStep nextStep = null;
        if (arr.size() > index + 1) {
            nextStep = new NextStep() {
                @Override
                public void proceed() {
                    dispatchRewardVideo(showImmediately, index + 1,arr,duration,extExtraData,requestId,positionId, orientation, activity, extName, extAmount, extUserId, extMediaExtra, listener);
                }
            };
        }

        if (AdConfigStore.isSdk01Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(InterstitialFrequency.rewardVideoUnitId) && item.sdkId == 1) {
            // 激励中的CSJ
            if(ValueUtils.getInt(InterstitialFrequency.rewardVideoCapState.split("_")[1],-1) != 0) {
                // Only this loader receives extName, extAmount and extMediaExtra; the other three
                // get only extUserId from those values.
                RewardVideoLoader.loadTouTiaoRewardVideo(showImmediately, duration, extExtraData, requestId, positionId, InterstitialFrequency.rewardVideoUnitId, orientation, activity, extName, extAmount, extUserId, extMediaExtra, listener, nextStep);
                InterstitialFrequency.limitRewardVideo(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 1,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk02Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(RewardFrequency.rewardVideoUnitId) && item.sdkId == 2) {
            // 激励中的GDT
            if(ValueUtils.getInt(RewardFrequency.rewardVideoCapState.split("_")[1],-1) != 0) {
                // renderMethod is passed as the raw int here, not as the == 2 test used for
                // interstitials.
                RewardVideoLoader.loadGdtRewardVideo(item.renderMethod, showImmediately, 2, duration, extExtraData, requestId, positionId, RewardFrequency.rewardVideoUnitId, orientation, activity, extUserId, listener, nextStep);
                RewardFrequency.limitRewardVideo(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 2,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk05Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(NativeFrequency.rewardVideoUnitId) && item.sdkId == 5) {
            // 激励中的KUAISHOU
            if(ValueUtils.getInt(NativeFrequency.rewardVideoCapState.split("_")[1],-1) != 0) {
                // The leading false is fixed for sdkId 5; showImmediately follows it.
                RewardVideoLoader.loadKuaishouRewardVideo(false, showImmediately, duration, extExtraData, requestId, positionId, NativeFrequency.rewardVideoUnitId, orientation, activity, extUserId, listener, nextStep);
                NativeFrequency.limitRewardVideo(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 5,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else if (AdConfigStore.isSdk06Initialized(activity.getApplicationContext()) && !TextUtils.isEmpty(SlotFrequencyLimiter.rewardVideoUnitId) && item.sdkId == 6) {
            // 激励中的GDT2
            if(ValueUtils.getInt(SlotFrequencyLimiter.rewardVideoCapState.split("_")[1],-1) != 0) {
                RewardVideoLoader.loadGdtRewardVideo(item.renderMethod, showImmediately, 6, duration, extExtraData, requestId, positionId, SlotFrequencyLimiter.rewardVideoUnitId, orientation, activity, extUserId, listener, nextStep);
                SlotFrequencyLimiter.limitRewardVideo(activity, 1, 0, true);
            } else {
                if (null != nextStep) {
                    nextStep.proceed();
                } else {
                    listener.onFail("超过请求次数，请一段时间后再试");
                    ActionReporter.reportAction(activity,positionId, 6,"7","超过请求次数，请一段时间后再试", requestId,",");
                }
            }
        } else {
            // Fails only after the last entry; earlier entries without a matching branch hand over
            // to the next one.
            if (null != nextStep) {
                nextStep.proceed();
            } else {
                listener.onFail("请求失败，请联系管理员");
                ActionReporter.reportAction(activity,positionId, 0,"7","请求失败，请联系管理员", requestId,",");
                if(!AdConfigStore.isSdk01Initialized(activity.getApplicationContext())) {
                    if(!AdConfigStore.isSdk02Initialized(activity.getApplicationContext())) {
                        if(!AdConfigStore.isSdk05Initialized(activity.getApplicationContext())) {
                            if(!AdConfigStore.isSdk06Initialized(activity.getApplicationContext())) {
                                init(activity.getApplicationContext(),null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the stored OAID, or creates a random id when the stored value is unusable. Every
     * loadX query calls this, so an id made here is stored before the first request URL is built.
     */
    public static String getDeviceId(Context context) {
        String oaid = AdConfigStore.getOaid(context);
        try {
            String obj = oaid;
            // The removal of '-', '0' and ' ' is only a test: an empty value, or one made of
            // nothing else, counts as missing. "00-00 0" strips to empty and is replaced, while
            // "a0-b" strips to "ab" and is returned as stored, dashes and zeros included.
            obj = obj.replace("-", "");
            obj = obj.replace("0", "");
            obj = obj.replace(" ", "");

            if(TextUtils.isEmpty(obj)) {
                // 生成唯一的设备ID
                oaid = UUID.randomUUID().toString().replace("-", "");
                AdConfigStore.setOaid(context,oaid);
                OaidFileStore.save(oaid);
            }
        } catch (Exception e) {
            // A null stored value throws on the first replace and ends up here, so null is
            // returned and no id is generated.
            Log.d("QbManagerHolder", "getOAID=" + e.getMessage());
        }
        return oaid;
    }

    public static void releaseInteraction() {
        InterstitialAds.destroyAll();
    }

    public static void releaseNative() {
        NativeAds.destroyNativeAds();
    }

    /**
     * Builds the sdkId 1 config from InterstitialFrequency.appId, the app name and the current
     * multi-process flag. personalizedAllowed chooses between passing the four network-type values
     * and passing none.
     */
    private static void initCsjSdk(Context context) {
        Log.d("QbManagerHolder", "initCSJ");
        String appName = AppUtils.getAppName(context);
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(InterstitialFrequency.appId)
                .useTextureView(true)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(isMultiProcessEnabled());
        if(isPersonalizedAllowed()) {
            builder.directDownloadNetworkType(4, 6, 5, 3);
        } else {
            builder.directDownloadNetworkType();
        }

        // Runs each time initAdSdks finds sdkId 1 enabled, for example on a re-init from a
        // dispatcher.
        TTAdSdk.init(context, builder.build());
    }

    public static void releaseRewardVideo() {
        RewardVideoLoader.clearCache();
    }

    /**
     * appId may carry a delay after '&': "id&5" initializes with "id" now and again after 5 × 1000
     * = 5000 ms on the main thread. Without '&' there is one immediate init with the whole string.
     */
    private static void initGdtSdk(final Context context, final String appId) {
        String unitId = appId;
        if (unitId.contains("&")) {
            unitId = appId.split("&")[0];
            // Only the first two '&'-separated parts are used; the second is read with
            // ValueUtils.getInt and multiplied by 1000 for the delay.
            String sleep = appId.split("&")[1];
            final String finalUnitId = unitId;
            // 按配置的秒数延迟再初始化一次
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("QbManagerHolder", "initGDT_2");
                    GDTADManager.getInstance().initWith(context, finalUnitId);
                }
            }, ValueUtils.getInt(sleep) * 1000);
        }
        Log.d("QbManagerHolder", "initGDT");
        GDTADManager.getInstance().initWith(context, unitId);
    }

    /**
     * Uses the same "id&seconds" convention as initGdtSdk, read from NativeFrequency.appId, with
     * an immediate KsAdSDK.init and an optional delayed repeat. It is public, unlike the other SDK
     * init helpers.
     */
    public static void initKsSdk(final Context context) {
        // The app name is read once and captured by the delayed init, so both calls use the same
        // name.
        final String appName = AppUtils.getAppName(context);

        String unitId = NativeFrequency.appId;
        if(unitId.contains("&")) {
            unitId = NativeFrequency.appId.split("&")[0];
            String sleep = NativeFrequency.appId.split("&")[1];
            final String finalUnitId = unitId;
            // 按配置的秒数延迟再初始化一次
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("QbManagerHolder", "initKS_2");
                    KsAdSDK.init(context,new SdkConfig.Builder()
                            .appId(finalUnitId)
                            .appName(appName)
                            .showNotification(true)
                            .debug(false)
                            .build()
                    );
                }
            },ValueUtils.getInt(sleep)*1000);
        }
        Log.d("QbManagerHolder", "initKS");
        KsAdSDK.init(context,new SdkConfig.Builder()
                .appId(unitId)
                .appName(appName)
                .showNotification(true)
                .debug(false)
                .build()
        );
    }
}
