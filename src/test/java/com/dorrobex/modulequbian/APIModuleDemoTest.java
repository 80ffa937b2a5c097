/*
 * Drives the module the way its host does: each test builds an Activity and UZWebView, wraps the
 * page in APIModuleDemo, invokes jsmethod_ methods by reflection and collects every JSON result
 * sent back. A stub ad server, started once for the class, serves position data from
 * stubs/adserver-data.json and exposes the rewards it received through rewards(). The tests read a
 * result's tag as 1 for shown, 2 for clicked, 3 for rewarded, 0 for closed and -1 for failed, and
 * awaitTag polls the main looper until the expected tag arrives. Views are found among the page
 * window's children and inside PlaceholderAdView, and taps are real touch events sent to the decor
 * view.
 */
package com.dorrobex.modulequbian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mirinor.qb_lib.AdLoader;
import com.mirinor.qb_lib.storage.AdConfigStore;
import com.mirinor.qb_lib.storage.DownloadConfirmHelper;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adserver.StubAdServer;
import standin.PlaceholderAdView;
import support.MainLooper;

/** The module as the host makes it (Activity -> UZWebView -> APIModuleDemo), its JS calls and what JS receives. */
@RunWith(RobolectricTestRunner.class)
public class APIModuleDemoTest {

    /**
     * A codeId the stub data has no position for; every ad call made with it is expected to fail
     * with a message naming it.
     */
    private static final String UNKNOWN = "{\"codeId\":\"no-such-position\"}";
    private static StubAdServer server;
    private Activity activity;
    private RelativeLayout window;
    private APIModuleDemo module;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubAdServer.start(new File("stubs/adserver-data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void makeHost() {
        // A fresh activity and page for each test; window is the page layout that ad views are
        // added to, and the tests read its children.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UZWebView page = new UZWebView(activity);
        window = page.getWindow();
        module = new APIModuleDemo(page);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dp2pxAndPx2dpUseTheScreenDensity() throws Exception {
        // xhdpi is density 2, so 100 dp must be 200 px, and 201 px must come back as 101 dp,
        // meaning the half value 100.5 rounds up.
        assertEquals(200, call("dp2px", "{\"dp\":100}").get(0).getInt("px"));
        assertEquals(101, call("px2dp", "{\"px\":201}").get(0).getInt("dp"));
    }

    @Test
    public void initInitialisesTheNetworksOfTheServersThirdIdMap() throws Exception {
        // The four SDKs must not all be initialised before qb_init; initSdk then waits for all of
        // them.
        assertFalse(initialised());
        initSdk();
    }

    @Test
    public void init2ActivityInitialisesOnlyWhenTheUserAgrees() throws Exception {
        call("qb_init2Activity", "{\"appId\":\"demo-app\",\"name\":\"Demo\"}");
        // Half a second of looper time lets the consent dialog appear, and initialisation must not
        // have happened yet.
        MainLooper.runFor(500);
        assertFalse(initialised());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first Button in the dialog's view tree is expected to be the agree button, which its
        // text confirms.
        Button agree = find(dialog.getWindow().getDecorView(), Button.class);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        assertFalse(dialog.isShowing());
        // After agreeing, the dialog must be closed and initialisation must finish within five
        // seconds.
        assertTrue(MainLooper.until(this::initialised, 5000));
    }

    @Test
    public void setDirectDownloadSwitchesDownloadConfirmation() throws Exception {
        // false must turn personalisation off and the download confirmation on; a call with the
        // field absent reverts both.
        call("qb_setDirectDownload", "{\"isDirectDownload\":false}");
        assertFalse(AdLoader.isPersonalizedAllowed());
        assertTrue(DownloadConfirmHelper.confirmDownload);
        call("qb_setDirectDownload", "{}"); // absent means direct download
        assertTrue(AdLoader.isPersonalizedAllowed());
        assertFalse(DownloadConfirmHelper.confirmDownload);
    }

    @Test
    public void splashShowsIsClickedAndClosesAfterItsCountdown() throws Exception {
        initSdk();
        List<JSONObject> r = call("qb_splash", "{\"codeId\":\"splash-1\",\"h\":\"50%\"}");
        // The returned id is expected to be 32 characters long.
        assertEquals(32, r.get(0).getString("id").length());
        View container = window.getChildAt(0);
        // h "50%" must size the container to half the screen height in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2, container.getLayoutParams().height);
        awaitTag(r, 1);
        // The placeholder's first child is the clickable ad area; the banner and native tests use
        // its second child as the close control.
        tap(find(container, PlaceholderAdView.class).getChildAt(0));
        awaitTag(r, 2);
        // No tap is needed to close: the splash ends by its countdown, after which its container
        // must be gone from the window.
        awaitTag(r, 0);
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void interactionShowsIsClickedAndClosesAfterPlay() throws Exception {
        initSdk();
        List<JSONObject> r = call("qb_interaction", "{\"codeId\":\"interaction-1\"}");
        awaitTag(r, 1);
        // Interstitials are searched in the activity's content view rather than in the page
        // window.
        tap(find(activity.findViewById(android.R.id.content), PlaceholderAdView.class).getChildAt(0));
        awaitTag(r, 2);
        awaitTag(r, 0);
    }

    @Test
    public void bannerShowsIsClickedAndItsCloseRemovesIt() throws Exception {
        initSdk();
        List<JSONObject> r = call("qb_banner", "{\"codeId\":\"banner-1\",\"w\":300}");
        View container = window.getChildAt(0);
        assertEquals(300, container.getLayoutParams().width);
        awaitTag(r, 1);
        PlaceholderAdView ad = find(container, PlaceholderAdView.class);
        tap(ad.getChildAt(0));
        awaitTag(r, 2);
        tap(ad.getChildAt(1));
        awaitTag(r, 0);
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void nativeOverlaySwallowsTapsWhileSetVisibilityShowsIt() throws Exception {
        initSdk();
        List<JSONObject> r = call("qb_native", "{\"codeId\":\"feed-1\",\"w\":300,\"h\":150}");
        // Child 0 is the native ad's container and child 1 its overlay, which must start
        // invisible.
        View overlay = window.getChildAt(1);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        awaitTag(r, 1);
        PlaceholderAdView ad = find(window.getChildAt(0), PlaceholderAdView.class);
        // interval 300 shows the overlay; a tap while it is visible must produce no click, and
        // after 400 ms, past the 300 ms interval, it must be hidden again so taps reach the ad.
        call("qb_setVisibility", "{\"interval\":300}");
        assertEquals(View.VISIBLE, overlay.getVisibility());
        tap(ad.getChildAt(0));
        assertEquals(0, count(r, 2));
        MainLooper.runFor(400);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        tap(ad.getChildAt(0));
        awaitTag(r, 2);
        tap(ad.getChildAt(1));
        awaitTag(r, 0);
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void rewardVideosShowAreClickedRewardAndClose() throws Exception {
        initSdk();
        // Both reward methods must give show, click, reward and close, and within five seconds the
        // server must hold a reward with the result's orderNo and "user-1" as userKey.
        for (String name : new String[]{"qb_rewardvideo", "qb_rewardvideo_playNow"}) {
            List<JSONObject> r = call(name, "{\"codeId\":\"reward-1\",\"userId\":\"user-1\",\"callExtraData\":\"x\"}");
            awaitTag(r, 1);
            String orderNo = r.get(0).getString("orderNo");
            tap(find(activity.findViewById(android.R.id.content), PlaceholderAdView.class).getChildAt(0));
            awaitTag(r, 2);
            awaitTag(r, 3);
            awaitTag(r, 0);
            assertTrue(name, MainLooper.until(() -> server.rewards().stream()
                    .anyMatch(w -> orderNo.equals(w.getString("orderNo")) && "user-1".equals(w.getString("userKey"))), 5000));
        }
    }

    @Test
    public void expressDrawFeedRendersAndIsClicked() throws Exception {
        initSdk();
        List<JSONObject> r = call("qb_expressdrawfeed", "{\"codeId\":\"draw-1\",\"w\":300,\"h\":300}");
        awaitTag(r, 1);
        tap(find(window.getChildAt(0), PlaceholderAdView.class).getChildAt(0));
        awaitTag(r, 2);
    }

    @Test
    public void unknownPositionFailsEveryAdTypeAndRemovesItsViews() throws Exception {
        initSdk();
        // Each ad type is called with the unknown codeId; its last result must be a failure naming
        // the position, and no view may remain in the window afterwards.
        for (String name : new String[]{"qb_splash", "qb_interaction", "qb_banner", "qb_native",
                "qb_rewardvideo", "qb_rewardvideo_playNow", "qb_expressdrawfeed"}) {
            List<JSONObject> r = call(name, UNKNOWN);
            awaitTag(r, -1);
            assertTrue(name, r.get(r.size() - 1).getString("msg").contains("no-such-position"));
        }
        assertEquals(0, window.getChildCount());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void moveAndRemoveViewByIdActOnTheAdAndItsOverlay() throws Exception {
        initSdk();
        List<JSONObject> b = call("qb_banner", "{\"codeId\":\"banner-1\"}");
        List<JSONObject> n = call("qb_native", "{\"codeId\":\"feed-1\",\"w\":200,\"h\":100}");
        awaitTag(b, 1);
        awaitTag(n, 1);
        String id = n.get(0).getString("id");
        // Moving the native ad by id must shift children 1 and 2, the ad and its overlay, to 10
        // and 20 while the banner at child 0 keeps zero margins; at density 2 the values are not
        // scaled.
        call("qb_moveViewById", "{\"id\":\"" + id + "\",\"x\":10,\"y\":20}");
        for (int i = 0; i < 3; i++) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) window.getChildAt(i).getLayoutParams();
            assertEquals(i == 0 ? 0 : 10, lp.leftMargin); // the units the ads are made in, at density 2 too
            assertEquals(i == 0 ? 0 : 20, lp.topMargin);
        }
        // Removing by id must take the ad and its overlay and leave the banner; with no id, one
        // view is removed.
        call("qb_removeViewById", "{\"id\":\"" + id + "\"}");
        assertEquals(1, window.getChildCount());
        call("qb_removeViewById", "{}"); // no id: removes one
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void destroyCallsDestroyTheLoadedAds() throws Exception {
        initSdk();
        // The first pass destroys ads type by type and the second uses qb_destroyAll; each pass
        // starts from an empty window.
        for (boolean all : new boolean[]{false, true}) {
            window.removeAllViews();
            List<JSONObject> b = call("qb_banner", "{\"codeId\":\"banner-1\"}");
            List<JSONObject> n = call("qb_native", "{\"codeId\":\"feed-1\",\"y\":200,\"h\":100}");
            awaitTag(b, 1);
            awaitTag(n, 1);
            ViewGroup banner = (ViewGroup) window.getChildAt(0);
            ViewGroup ad = (ViewGroup) window.getChildAt(1);
            View overlay = window.getChildAt(2);
            if (all) {
                call("qb_destroyAll", "{}");
            } else {
                call("qb_destroyFeedAll", "{}");
                // Destroying feeds must leave the banner's one child in place.
                assertEquals(1, banner.getChildCount());
                call("qb_destroyBannerAll", "{}");
                call("qb_destroyRewardVideoAll", "{}");
                call("qb_destroyInteractionAll", "{}");
            }
            assertEquals(0, ad.getChildCount());
            assertEquals(0, banner.getChildCount());
            // After a destroy, qb_setVisibility with no arguments must not show the overlay again.
            call("qb_setVisibility", "{}");
            assertEquals(View.INVISIBLE, overlay.getVisibility()); // the overlay is forgotten
        }
    }

    /** Calls jsmethod_name as the host does; the list collects every result JS receives. */
    private List<JSONObject> call(String name, String json) throws Exception {
        // The callback appends every result, including results delivered after the call returns,
        // so awaitTag can poll the same list.
        List<JSONObject> results = new ArrayList<>();
        APIModuleDemo.class.getMethod("jsmethod_" + name, UZModuleContext.class)
                .invoke(module, new UZModuleContext(new JSONObject(json), (ret, keep) -> results.add(ret)));
        return results;
    }

    private void initSdk() throws Exception {
        call("qb_init", "{\"appId\":\"demo-app\"}");
        assertTrue(MainLooper.until(this::initialised, 5000));
    }

    /** demo-app's thirdIdMap names sdkIds 1, 2, 5 and 6. */
    private boolean initialised() {
        Context c = activity.getApplicationContext();
        return AdConfigStore.isSdk01Initialized(c) && AdConfigStore.isSdk02Initialized(c)
                && AdConfigStore.isSdk05Initialized(c) && AdConfigStore.isSdk06Initialized(c);
    }

    private static long count(List<JSONObject> results, int tag) {
        // Results without a tag count as 99, which matches no tag the tests wait for.
        return results.stream().filter(r -> r.optInt("tag", 99) == tag).count();
    }

    private static void awaitTag(List<JSONObject> results, int tag) {
        // Polls for up to five seconds and prints all results when the tag never arrives.
        assertTrue("tag " + tag + " in " + results, MainLooper.until(() -> count(results, tag) > 0, 5000));
    }

    /** A finger's DOWN and UP at the middle of the view, sent to the activity's window. */
    private void tap(View view) {
        // Idling first lets layout and pending posts finish, so the view has a position.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // DOWN and UP share one timestamp, so no time passes between press and release.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling again runs click handlers posted by the view before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first, parents before children, and returns the first view of the type or
     * null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
