/*
 * Exposes the QbManager ad SDK to the web layer. Each jsmethod_ method reads its arguments from a
 * UZModuleContext, calls QbManager and reports each event back through the same context as a JSON
 * object with a numeric tag and a message: -1 failure, 0 close, 1 shown, 2 clicked, 3 reward.
 * Splash, banner, native and draw-feed ads each get a fresh id and a FrameLayout container, which
 * is placed in the current window before loading starts, so the caller receives the id before any
 * ad event. Later calls use the two id-keyed maps to find, move or remove those views, and so do
 * the fail and close listeners. Interaction and reward-video ads get no container and return no
 * id.
 */
package com.dorrobex.modulequbian;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.mob.utils.DialogUtils;
import com.mirinor.mob.utils.RequestPermission;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

//趣变广告模块
public class APIModuleDemo extends UZModule {
    /**
     * Keyed by the generated ad id. The native overlay for the same ad uses the same id in
     * mOverlayContainers.
     */
    private ArrayMap<String, MyContainer> mMyContainers;//每个广告位上有两个split，共同占用一个id。
    private ArrayMap<String, MyContainer> mOverlayContainers;//覆盖在原生广告上的拦截层，默认隐藏
    /**
     * Five runtime permissions that the constructor passes to RequestPermission. Some of them,
     * such as phone state and location, are dangerous permissions that must be granted at run time
     * on Android 6.0 and later.
     */
    private static String[] permissions_contact = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};



    /**
     * Builds the module for one web view. The maps are created here, and the permission request
     * runs once per module instance.
     */
    public APIModuleDemo(UZWebView webView) {
        super(webView);

        // android.util.ArrayMap exists only from API 19. Below that level both maps stay null, and
        // every method that reads them without a null check depends on this branch having run.
        if (Build.VERSION.SDK_INT >= 19) {
            //4.4以上或警告
            mMyContainers = new ArrayMap<String, MyContainer>();
            mOverlayContainers = new ArrayMap<String, MyContainer>();
        }

        // The list must be set before the request call on the next line, because that call works
        // from the list set here.
        RequestPermission.setPermissionsContact(permissions_contact);
        RequestPermission.RequestPermissionIfNecessary(activity());

    }


    /**
     * Converts a dp value from the caller into pixels and returns it under "px". The value is read
     * with optInt, so a fractional dp such as 1.5 arrives as 1 before the conversion. The callback
     * is sent once, with true, as the only event of this call.
     */
    public void jsmethod_dp2px(final UZModuleContext moduleContext) {
        float dp = moduleContext.optInt("dp");
        int px = DensityUtil.dp2px(context(), dp);
        JSONObject ret = new JSONObject();
        try {
            ret.put("px", px);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Converts pixels back to dp. The result is cast to int, so it is truncated, not rounded. For
     * example, if DensityUtil returns 33.3 dp, the caller gets 33.
     */
    public void jsmethod_px2dp(final UZModuleContext moduleContext) {
        float px = moduleContext.optInt("px");
        int dp = (int) DensityUtil.px2dp(context(), px);
        JSONObject ret = new JSONObject();
        try {
            ret.put("dp", dp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }


    //显示所有拦截层，延时后再隐藏
    public void jsmethod_qb_setVisibility(final UZModuleContext moduleContext) {
        // The interval is in milliseconds. An interval of 0 falls back to 500 ms, so the overlays
        // are shown for half a second.
        int interval = moduleContext.optInt("interval");
        final int delay = interval == 0 ? 500 : interval;

        // Only overlays that belong to live native ads are in this map, because their fail, close
        // and remove paths take them out. With no native ads the loop does nothing.
        for (String s : mOverlayContainers.keySet()) {
            final MyContainer container = mOverlayContainers.get(s);
            // While an overlay is visible, its empty click listener, set in qb_native, consumes
            // taps on its area. It has the same size and position as its ad container and is added
            // after it.
            container.setVisibility(View.VISIBLE);
            // Each overlay gets its own Handler. new Handler() binds to the looper of the calling
            // thread, so this method must run on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // INVISIBLE keeps the overlay in the layout but stops it from drawing or
                    // receiving touches, so taps reach the ad again. If the overlay is removed
                    // within the delay, this still runs on the detached view, with no visible
                    // effect.
                    container.setVisibility(View.INVISIBLE);
                }
            }, delay);
        }
    }

    /**
     * Clears the overlay map together with the feeds so no overlay keeps an id whose ad is gone.
     * The overlay views are removed from the window first, as nothing can find them afterwards.
     */
    public void jsmethod_qb_destroyFeedAll(final UZModuleContext moduleContext) {
        // The feeds are destroyed before the overlays are taken down. The overlay map is cleared
        // afterwards, and only the overlay map.
        QbManager.destroyFeedAll();
        for (MyContainer container : mOverlayContainers.values()) {
            removeViewFromCurWindow(container);
        }
        mOverlayContainers.clear();
    }

    /**
     * These three methods pass straight through to QbManager. They do not touch either map, so any
     * containers for those ad types stay registered.
     */
    public void jsmethod_qb_destroyRewardVideoAll(final UZModuleContext moduleContext) {
        QbManager.destroyRewardVideoAll();
    }

    public void jsmethod_qb_destroyInteractionAll(final UZModuleContext moduleContext) {
        QbManager.destroyInteractionAll();
    }

    public void jsmethod_qb_destroyBannerAll(final UZModuleContext moduleContext) {
        QbManager.destroyBannerAll();
    }

    //摧毁所有广告
    public void jsmethod_qb_destroyAll(final UZModuleContext moduleContext) {
        // Calling the feed method, rather than QbManager directly, means the native overlays are
        // removed along with the feeds. Entries in mMyContainers are left in place; they go only
        // through qb_removeViewById or their own ad's fail or close listener.
        jsmethod_qb_destroyFeedAll(moduleContext);
        QbManager.destroyRewardVideoAll();
        QbManager.destroyInteractionAll();
        QbManager.destroyBannerAll();
        QbManager.destroyNativeAll();
    }

    //移除广告位
    public void jsmethod_qb_removeViewById(final UZModuleContext moduleContext) {
        // An empty or missing id takes the branch that removes the entry at the highest index.
        String id = moduleContext.optString("id");
        if (Build.VERSION.SDK_INT >= 19) {
            //4.4以上或警告
            if (mMyContainers != null && mMyContainers.size() > 0) {
                // ArrayMap orders entries by key hash, not by insertion. The entry at the last
                // index is therefore whichever id sorts highest, not necessarily the newest ad.
                // A native ad's overlay under the same id goes with it.
                if (TextUtils.isEmpty(id)) {
                    MyContainer container = mMyContainers.valueAt(mMyContainers.size() - 1);
                    removeViewFromCurWindow(container);
                    // The key has to be read before removeAt on the next line, because once the
                    // entry is removed that index points at a different id or is out of range. If
                    // that id has no overlay, remove returns null and null is passed on.
                    removeViewFromCurWindow(mOverlayContainers.remove(mMyContainers.keyAt(mMyContainers.size() - 1)));
                    mMyContainers.removeAt(mMyContainers.size() - 1);
                } else {
                    // A native ad has two views under one id, so both maps are cleared. For other
                    // ad types overlay is null and removeViewFromCurWindow receives null.
                    MyContainer container = mMyContainers.get(id);
                    MyContainer overlay = mOverlayContainers.get(id);
                    removeViewFromCurWindow(container);
                    removeViewFromCurWindow(overlay);
                    // Both maps are cleared after the views are removed. An id that is unknown to
                    // either map leaves both lookups null, so nothing is removed.
                    mMyContainers.remove(id);
                    mOverlayContainers.remove(id);
                }
            }
        }

    }

    //移动广告位
    public void jsmethod_qb_moveViewById(final UZModuleContext moduleContext) {
        String id = moduleContext.optString("id");
        // No SDK-level or null-map check is made here, unlike in qb_removeViewById. An unknown id
        // leaves both lookups null, and the call does nothing and sends no callback.
        MyContainer container = mMyContainers.get(id);
        MyContainer overlay = mOverlayContainers.get(id);

        if (container != null) {
            // x and y are taken unconverted, as the ad-creating methods take their x, y, w and h.
            int x = moduleContext.optInt("x");
            int y = moduleContext.optInt("y");

            ViewGroup.LayoutParams lp = container.getLayoutParams();

            // The ad-creating methods in this module pass RelativeLayout.LayoutParams, which is a
            // MarginLayoutParams, so their views take this branch. Params of any other type leave
            // the view where it is.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = x;
                mlp.topMargin = y;
                // setLayoutParams is called even though the object was changed in place, because
                // it is what makes the view lay itself out again at the new margins.
                container.setLayoutParams(mlp);
            } else if (lp instanceof AbsoluteLayout.LayoutParams) {
                AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) lp;
                alp.x = x;
                alp.y = y;
                container.setLayoutParams(alp);
            }
        }

        // The overlay receives the same x and y, so it keeps covering its native ad after the
        // move. For non-native ads overlay is null and this block is skipped.
        if (overlay != null) {
            int x = moduleContext.optInt("x");
            int y = moduleContext.optInt("y");

            ViewGroup.LayoutParams lp = overlay.getLayoutParams();

            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = x;
                mlp.topMargin = y;
                overlay.setLayoutParams(mlp);
            } else if (lp instanceof AbsoluteLayout.LayoutParams) {
                AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) lp;
                alp.x = x;
                alp.y = y;
                overlay.setLayoutParams(alp);
            }
        }

    }


    //是否直接下载，默认直接下载
    public void jsmethod_qb_setDirectDownload(final UZModuleContext moduleContext) {
        // If the caller sends no value, the default is true.
        boolean isDirectDownload = moduleContext.optBoolean("isDirectDownload", true);
        QbManager.setDirectDownload(isDirectDownload);
    }


    //初始化SDK
    public void jsmethod_qb_init(final UZModuleContext moduleContext) {
        // Initialises the SDK with the current activity at once, with no dialog and no callback to
        // the caller.
        String appId = moduleContext.optString("appId");
        QbManager.init(activity(), appId);

    }

    /**
     * Holds only the most recent dialog. Each click listener dismisses its own dialog.
     */
    private Dialog dialog;

    //弹窗确认后初始化SDK
    public void jsmethod_qb_init2Activity(final UZModuleContext moduleContext) {
        final String appId = moduleContext.optString("appId");
        String name = moduleContext.optString("name");
        // A one-element final array lets the click listener, which is created before
        // DialogUtils.show returns, reach the dialog that show creates. The shared dialog field
        // could be replaced by a later call, so the listener cannot rely on it.
        final Dialog[] shown = new Dialog[1];
        dialog = shown[0] = DialogUtils.show(activity(), name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown[0].dismiss();
                // The SDK is initialised only after the user taps the dialog's button. If the
                // dialog is dismissed some other way, initialisation does not happen, and nothing
                // is reported to the caller.
                QbManager.init(activity(), appId);
            }
        });
    }

    //开屏广告
    public void jsmethod_qb_splash(final UZModuleContext moduleContext) {

        final String codeId = moduleContext.optString("codeId");
        final String channelNum = moduleContext.optString("channelNum");
        final String channelVersion = moduleContext.optString("channelVersion");
        final String frameName = moduleContext.optString("frameName");
        final boolean fixed = moduleContext.optBoolean("fixed", true);
        int w = moduleContext.optInt("w");
        // w_temp and h_temp are fixed only after the zero check below. A width or height of 0,
        // including a parsed "0%", becomes MATCH_PARENT.
        final int w_temp;
        int h_temp;

        //百分比处理
        String h_str = moduleContext.optString("h");
        // A value such as "50%" is taken as a share of the screen height in pixels. For example,
        // with heightPixels = 1920 the result is 1920 * 50 / 100 = 960. The number before the "%"
        // may be fractional; a number that cannot be read makes parseFloat throw.
        if (h_str.contains("%")) {
            float h_ = Float.parseFloat(h_str.substring(0, h_str.indexOf("%")));
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            h_temp = (int) (metrics.heightPixels * h_ / 100);

        } else {
            // The same "h" argument is read again, as an int. A height sent as plain text with no
            // "%" is read as a number here, so it is not used verbatim.
            h_temp = moduleContext.optInt("h");
        }

        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");

        // A random UUID with its dashes removed gives a 32-character hex id. That id is the key in
        // the maps and the value returned to the caller.
        final String id = UUID.randomUUID().toString().replace("-", "");
        final MyContainer mSplashContainer = new MyContainer(context());
        // The container is registered before it is inserted or loaded, so qb_removeViewById and
        // qb_moveViewById can reach it as soon as the caller holds the id.
        mMyContainers.put(id, mSplashContainer);

        w_temp = w == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : w;
        h_temp = h_temp == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : h_temp;

        RelativeLayout.LayoutParams rlp;
        // For example, w = 0, h = "50%", x = 0, y = 100 on a 1920-pixel-high screen gives a
        // MATCH_PARENT × 960 box placed 100 pixels from the top.
        rlp = new RelativeLayout.LayoutParams(w_temp, h_temp);
        rlp.leftMargin = x;
        rlp.topMargin = y;

        insertViewToCurWindow(mSplashContainer, rlp, frameName, fixed, true);

        final JSONObject retId = new JSONObject();
        try {
            retId.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id is sent on the same callback that later carries the tagged ad events. The caller
        // tells the two apart by the "id" key versus the "tag" key.
        moduleContext.success(retId, false);

        // The SDK renders the splash into the container placed above, so the container must
        // already be in the window when loading starts.
        QbManager.loadSplash(codeId, channelNum, channelVersion, activity(), mSplashContainer, new QbManager.ISplashLoadListener() {

            //开屏广告加载失败
            @Override
            public void onFail(final String s) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike the close event below, the splash failure is sent with false.
                moduleContext.success(ret, false);
                // On failure, the container is removed from the window and from the map. A later
                // qb_removeViewById with this id then finds nothing.
                removeViewFromCurWindow(mSplashContainer);
                mMyContainers.remove(id);
            }

            //开屏广告关闭
            @Override
            public void onDismiss() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 0);
                    ret.put("msg", "关闭");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A close is the last event for this splash, so its container is dropped just as
                // on failure.
                moduleContext.success(ret, true);
                removeViewFromCurWindow(mSplashContainer);
                mMyContainers.remove(id);
            }

            //开屏广告请求并展现
            @Override
            public void onExposure() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);

            }

            //开屏广告被点击
            @Override
            public void onClicked() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "被点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }
        });
    }

    //插屏广告
    public void jsmethod_qb_interaction(final UZModuleContext moduleContext) {

        final String codeId = moduleContext.optString("codeId");
        final String channelNum = moduleContext.optString("channelNum");
        final String channelVersion = moduleContext.optString("channelVersion");

        // The interaction ad has no container in this module. The SDK is given only the activity,
        // and no id is returned, so qb_removeViewById and qb_moveViewById cannot reach it.
        QbManager.loadInteraction(codeId, channelNum, channelVersion, 600, activity(), new QbManager.IInteractionLoadListener() {

            //插屏广告加载失败
            @Override
            public void onFail(final String s) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Failure and close are both sent with true, while click and exposure, which can
                // be followed by further events, are sent with false.
                moduleContext.success(ret, true);
            }

            //插屏广告关闭
            @Override
            public void onDismiss() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 0);
                    ret.put("msg", "关闭");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
            }


            //插屏广告被点击
            @Override
            public void onClicked() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "被点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            //插屏广告请求并展现
            @Override
            public void onExposure() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);

            }

            // Video-ready and video-complete events are accepted but not forwarded to the caller.
            @Override
            public void onVideoReady() {

            }

            @Override
            public void onVideoComplete() {

            }
        });
    }

    //Banner广告
    public void jsmethod_qb_banner(final UZModuleContext moduleContext) {

        final String codeId = moduleContext.optString("codeId");
        final String channelNum = moduleContext.optString("channelNum");
        final String channelVersion = moduleContext.optString("channelVersion");
        final String frameName = moduleContext.optString("frameName");
        final boolean fixed = moduleContext.optBoolean("fixed", true);
        final int w = moduleContext.optInt("w");
        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");
        // A missing or zero width falls back to 450. Unlike the splash, this is a fixed number,
        // not MATCH_PARENT.
        final int w_temp = w == 0 ? 450 : w;

        //广告ID
        final String id = UUID.randomUUID().toString().replace("-", "");
        final MyContainer mBannerContainer = new MyContainer(context());
        mMyContainers.put(id, mBannerContainer);

        RelativeLayout.LayoutParams rlp;
        // Only the width is fixed; the height follows whatever the SDK puts inside the container.
        rlp = new RelativeLayout.LayoutParams(w_temp, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.leftMargin = x;
        rlp.topMargin = y;
        insertViewToCurWindow(mBannerContainer, rlp, frameName, fixed, true);

        final JSONObject retId = new JSONObject();
        try {
            retId.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(retId, false);

        // The same width given to the container is passed to the SDK. For example, with w = 0 both
        // the container and the request use 450.
        QbManager.loadBanner(codeId, channelNum, channelVersion, w_temp, activity(), mBannerContainer, new QbManager.IBannerLoadListener() {

            //Banner广告加载失败
            @Override
            public void onFail(final String s) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
                // A banner that fails or closes leaves both the window and the map, so its id
                // stops working afterwards.
                removeViewFromCurWindow(mBannerContainer);
                mMyContainers.remove(id);
            }

            //Banner广告关闭
            @Override
            public void onDismiss() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 0);
                    ret.put("msg", "关闭");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
                removeViewFromCurWindow(mBannerContainer);
                mMyContainers.remove(id);
            }

            //Banner广告被点击
            @Override
            public void onClicked() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "被点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            //Banner广告请求并展现
            @Override
            public void onExposure() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);

            }
        });
    }


    //原生广告
    public void jsmethod_qb_native(final UZModuleContext moduleContext) {

        final String codeId = moduleContext.optString("codeId");
        final String channelNum = moduleContext.optString("channelNum");
        final String channelVersion = moduleContext.optString("channelVersion");
        final String frameName = moduleContext.optString("frameName");
        final boolean fixed = moduleContext.optBoolean("fixed", true);
        int w = moduleContext.optInt("w");
        int h = moduleContext.optInt("h");
        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");
        // As in the banner, a zero width defaults to 450. A zero height becomes MATCH_PARENT for
        // both views, while loadFeed below still receives the raw 0.
        final int w_temp = w == 0 ? 450 : w;


        final String id = UUID.randomUUID().toString().replace("-", "");
        final MyContainer mNativeContainer = new MyContainer(context());
        mMyContainers.put(id, mNativeContainer);

        RelativeLayout.LayoutParams rlp;
        // The container is inserted first and the overlay second, with the same size and position.
        rlp = new RelativeLayout.LayoutParams(w_temp, h == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : h);
        rlp.leftMargin = x;
        rlp.topMargin = y;
        insertViewToCurWindow(mNativeContainer, rlp, frameName, fixed, true);


        final MyContainer mNativeOverlay = new MyContainer(context());
        // The listener body is empty, but setting it makes the overlay clickable, so when visible
        // it swallows taps meant for the ad beneath it.
        mNativeOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The overlay shares the ad's id, which is how qb_removeViewById, qb_moveViewById and this
        // ad's listeners find both views.
        mOverlayContainers.put(id, mNativeOverlay);

        RelativeLayout.LayoutParams rlp2;
        // A second params object is built instead of reusing rlp, so each view owns its own layout
        // params and qb_moveViewById can update each one separately.
        rlp2 = new RelativeLayout.LayoutParams(w_temp, h == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : h);
        rlp2.leftMargin = x;
        rlp2.topMargin = y;
        insertViewToCurWindow(mNativeOverlay, rlp2, frameName, fixed, true);

        // The overlay starts hidden, after it has been inserted. It shows only while
        // qb_setVisibility has made it visible.
        mNativeOverlay.setVisibility(View.INVISIBLE);

        final JSONObject retId = new JSONObject();
        try {
            retId.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(retId, false);

        // The SDK fills mNativeContainer; the overlay is never handed to the SDK.
        QbManager.loadFeed(codeId, channelNum, channelVersion, w_temp, h, activity(), mNativeContainer, new QbManager.IFeedLoadListener() {

            //原生广告加载失败
            @Override
            public void onFail(final String s) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
                // Failure and close both take down both views and both map entries, so no overlay
                // outlives its ad's container.
                removeViewFromCurWindow(mNativeContainer);
                removeViewFromCurWindow(mNativeOverlay);
                mMyContainers.remove(id);
                mOverlayContainers.remove(id);
            }

            //原生广告关闭
            @Override
            public void onDismiss() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 0);
                    ret.put("msg", "关闭");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
                removeViewFromCurWindow(mNativeContainer);
                removeViewFromCurWindow(mNativeOverlay);
                mMyContainers.remove(id);
                mOverlayContainers.remove(id);
            }

            //原生广告被点击
            @Override
            public void onClicked() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "被点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            //原生广告请求并展现
            @Override
            public void onExposure() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onVideoComplete() {

            }
        });


    }


    //激励视频广告，缓存完成后播放
    public void jsmethod_qb_rewardvideo(final UZModuleContext moduleContext) {

        final String codeId = moduleContext.optString("codeId");
        final String channelNum = moduleContext.optString("channelNum");
        final String channelVersion = moduleContext.optString("channelVersion");
        final String userId = moduleContext.optString("userId");
        final String callExtraData = moduleContext.optString("callExtraData");

        // Orientation is always vertical here. This variant loads first and starts playback only
        // in onRewardVideoCached.
        QbManager.loadRewardVideo(codeId, channelNum, channelVersion, userId, callExtraData, QbManager.Orientation.VIDEO_VERTICAL, activity(), new QbManager.IRewardVideoLoadListener() {
            @Override
            public void onFail(final String s) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
            }

            @Override
            public void onExposure(String orderNo) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                    ret.put("orderNo", orderNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // orderNo comes from the SDK's exposure event and is forwarded unchanged, so the
                // caller can match it with a later reward.
                moduleContext.success(ret, false);

            }

            @Override
            public void onClick() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);

            }

            @Override
            public void onRewardVideoCached(QbData qbData) {
                // Playback starts as soon as the video is cached. The caller gets no separate
                // cached event; the next thing it sees is exposure or failure.
                QbManager.playRewardVideo(activity(), qbData);
            }

            @Override
            public void onRewardVerify() {
                JSONObject ret = new JSONObject();
                try {
                    // Tag 3, the reward event, is used only by the two reward-video methods.
                    ret.put("tag", 3);
                    ret.put("msg", "激励视频发送奖励");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onClose() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 0);
                    ret.put("msg", "被关闭");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
            }
        });
    }

    //激励视频广告立即播放
    public void jsmethod_qb_rewardvideo_playNow(final UZModuleContext moduleContext) {

        final String codeId = moduleContext.optString("codeId");
        final String channelNum = moduleContext.optString("channelNum");
        final String channelVersion = moduleContext.optString("channelVersion");
        final String userId = moduleContext.optString("userId");
        final String callExtraData = moduleContext.optString("callExtraData");

        // Uses the SDK's load-and-play call, so playback does not wait for this module. The cached
        // callback below is left empty.
        QbManager.loadPlayRewardVideo(codeId, channelNum, channelVersion, userId, callExtraData, QbManager.Orientation.VIDEO_VERTICAL, activity(), new QbManager.IRewardVideoLoadListener() {
            @Override
            public void onFail(final String s) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
            }

            @Override
            public void onExposure(String orderNo) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                    ret.put("orderNo", orderNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);

            }

            @Override
            public void onClick() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "被点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);

            }

            @Override
            public void onClose() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 0);
                    ret.put("msg", "关闭");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
            }

            @Override
            public void onRewardVerify() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 3);
                    ret.put("msg", "激励视频发送奖励");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            // Nothing is done here, because loadPlayRewardVideo takes care of playback itself.
            @Override
            public void onRewardVideoCached(QbData qbData) {
            }
        });
    }

    //ExpressDrawFeed广告
    public void jsmethod_qb_expressdrawfeed(final UZModuleContext moduleContext) {

        final String codeId = moduleContext.optString("codeId");
        final String channelNum = moduleContext.optString("channelNum");
        final String channelVersion = moduleContext.optString("channelVersion");
        final String frameName = moduleContext.optString("frameName");
        final boolean fixed = moduleContext.optBoolean("fixed", true);
        final int w = moduleContext.optInt("w");
        final int h = moduleContext.optInt("h");
        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");

        //为广告生成id
        final String id = UUID.randomUUID().toString().replace("-", "");
        // Unlike the splash and banner, a zero width and a zero height both become MATCH_PARENT
        // here, and the SDK receives only the raw height.
        final MyContainer mDrawfeedContainer = new MyContainer(context());
        mMyContainers.put(id, mDrawfeedContainer);


        RelativeLayout.LayoutParams rlp;
        rlp = new RelativeLayout.LayoutParams(w == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : w, h == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : h);
        rlp.leftMargin = x;
        rlp.topMargin = y;

        insertViewToCurWindow(mDrawfeedContainer, rlp, frameName, fixed, true);

        final JSONObject retId = new JSONObject();
        try {
            retId.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        moduleContext.success(retId, false);

        // The width is not passed to the SDK; only h is, and it is 0 when the caller sent none.
        QbManager.loadDrawFeed(codeId, channelNum, channelVersion, h, activity(), mDrawfeedContainer, new QbManager.IDrawFeedLoadListener() {
            @Override
            public void onFail(final String s) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
                removeViewFromCurWindow(mDrawfeedContainer);
                mMyContainers.remove(id);
            }

            @Override
            public void onRenderSuccess() {
                // A successful render is reported as tag 1. Unlike the other ad types here, this
                // one has no close event, so its container leaves the window only through
                // qb_removeViewById or onFail.
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            // A render failure sends nothing to the caller and keeps the container in the window
            // and in the map.
            @Override
            public void onRenderFail() {

            }

            @Override
            public void onClicked() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "被点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }
        });

    }


    /**
     * A plain FrameLayout subclass used as the holder for every ad view and overlay, so that the
     * maps hold a single type. As an inner class, each instance keeps a reference to the module
     * that created it.
     */
    class MyContainer extends FrameLayout {
        public MyContainer(Context context) {
            super(context);
        }
    }

}
