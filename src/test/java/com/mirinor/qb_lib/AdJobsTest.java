/*
 * Drives QbManager's banner, splash, interstitial and native ad loads end to end against a
 * StubAdServer fed from stubs/adserver-data.json, with Robolectric's main looper stepped by
 * MainLooper. setUp must run in a fixed order: start the server, build a visible Activity whose
 * content is a vertical LinearLayout root, call QbManager.init, then poll until three SDK init
 * flags are stored. Each test appends FrameLayout containers to root. Results come from two
 * places: Events and NativeEvents counters, and a scan of the container trees for shown
 * PlaceholderAdView slot ids. tearDown turns direct download back on and stops the server unless
 * the test has already stopped it.
 */
package com.mirinor.qb_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.NativeShowRequest;
import com.mirinor.qb_lib.storage.AdConfigStore;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.StubAdServer;
import standin.PlaceholderAdView;
import support.MainLooper;

/** The ad jobs as QbManager starts them, against the stand-in SDKs and the stub ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    /**
     * The exact onFail text the caller gets when a used-up cap belongs to the last source left;
     * the test compares it verbatim.
     */
    private static final String CAP_MSG = "超过请求次数，请一段时间后再试";

    /**
     * A new server is started for each test on the fixed ports in StubAdServer, so it must be
     * stopped before the next test can bind them.
     */
    private StubAdServer server;
    /**
     * Cleared by the test that stops the server partway through, so tearDown does not stop it a
     * second time.
     */
    private boolean serverUp;
    private Activity activity;
    private LinearLayout root;

    /**
     * The server has to be listening before QbManager.init, because init's app config is served by
     * it. The activity is made visible so that the isShown checks in slotsIn can pass.
     */
    @Before
    public void setUp() throws Exception {
        server = StubAdServer.start(new File("stubs/adserver-data.json"));
        serverUp = true;
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
        QbManager.init(activity, "demo-app");
        // init finishes on the looper, so the looper is stepped here for up to 5 s until the
        // stored flags for SDKs 01, 02 and 06 are all set.
        assertTrue("init done", MainLooper.until(() -> AdConfigStore.isSdk01Initialized(activity)
                && AdConfigStore.isSdk02Initialized(activity) && AdConfigStore.isSdk06Initialized(activity), 5000));
    }

    /**
     * One test turns direct download off. Turning it back on here keeps that setting from carrying
     * into the next test.
     */
    @After
    public void tearDown() {
        QbManager.setDirectDownload(true);
        if (serverUp) {
            server.stop();
        }
    }

    /**
     * Position fallback-1 lists a failing source ahead of one that works. Only the second source's
     * slot 8008002 is shown, and no onFail reaches the caller, so the hand-over is silent.
     */
    @Test
    public void failingSourceHandsOnToTheNextWhichShows() {
        Events e = new Events();
        FrameLayout c = container();
        QbManager.loadBanner("fallback-1", "", "", 300, activity, c, e);
        assertTrue(MainLooper.until(() -> e.exposures > 0, 5000));
        assertEquals(Collections.singletonList("8008002"), slotsIn(c));
        assertEquals(0, e.fails.size());
    }

    /**
     * Every source of allfail-1 fails, yet the caller must hear about it once, not once per
     * source.
     */
    @Test
    public void allSourcesFailingGiveExactlyOneFail() {
        Events e = new Events();
        QbManager.loadBanner("allfail-1", "", "", 300, activity, container(), e);
        assertTrue(MainLooper.until(() -> !e.fails.isEmpty(), 5000));
        // After the first fail arrives, the looper runs a further 500 ms so that any late second
        // fail would still be counted.
        MainLooper.runFor(500);
        assertEquals(1, e.fails.size());
        assertEquals(0, e.exposures);
    }

    /**
     * The cap is kept per SDK and ad type, not per position. Spending it through capped-1 is what
     * makes capped-2 skip that source.
     */
    @Test
    public void usedUpCapIsSkippedAndOnTheLastSourceFails() {
        Events first = new Events();
        QbManager.loadBanner("capped-1", "", "", 300, activity, container(), first);
        assertTrue(MainLooper.until(() -> first.exposures > 0, 5000));

        // The GDT banner cap (1) is spent: with a next source it is skipped...
        Events skipped = new Events();
        FrameLayout c = container();
        QbManager.loadBanner("capped-2", "", "", 300, activity, c, skipped);
        assertTrue(MainLooper.until(() -> skipped.exposures > 0, 5000));
        assertEquals(Collections.singletonList("8013006"), slotsIn(c));

        // ...and as the last source the caller hears why.
        Events last = new Events();
        FrameLayout c2 = container();
        QbManager.loadBanner("capped-1", "", "", 300, activity, c2, last);
        assertTrue(MainLooper.until(() -> !last.fails.isEmpty(), 5000));
        assertEquals(Collections.singletonList(CAP_MSG), last.fails);
        // Besides the fail message, nothing may be shown in the container of the refused load.
        assertTrue(slotsIn(c2).isEmpty());
    }

    /**
     * Each load waits for its exposure before the next one starts, so the order of the shown slots
     * depends only on rotation.
     */
    @Test
    public void rotationStartsEachRequestAtTheNextSource() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Events e = new Events();
            FrameLayout c = container();
            QbManager.loadBanner("rotate-1", "", "", 300, activity, c, e);
            assertTrue(MainLooper.until(() -> e.exposures > 0, 5000));
            shown.addAll(slotsIn(c));
        }
        // With two sources the start advances one place per request and wraps: 8010001, then
        // 8010002, then 8010001 again.
        assertEquals(Arrays.asList("8010001", "8010002", "8010001"), shown);
    }

    /**
     * Three kinds of failure are checked in turn. First an unknown position, which the server
     * answers with code 0. Then a server that is gone. Then a reachable server that answers with
     * an error status.
     */
    @Test
    public void unknownPositionUnreachableServerAndUnreadableAnswersEndInFail() throws Exception {
        Events unknown = new Events();
        QbManager.loadBanner("no-such-position", "", "", 300, activity, container(), unknown);
        assertTrue(MainLooper.until(() -> !unknown.fails.isEmpty(), 5000));
        // For the unknown position only the presence of a fail is checked, not its text.
        assertEquals(0, unknown.exposures);

        // serverUp is cleared right after the stop so that tearDown skips its own stop.
        server.stop();
        serverUp = false;
        Events offline = new Events();
        QbManager.loadBanner("banner-1", "", "", 300, activity, container(), offline);
        // The unreachable case is allowed 10 s of polling, twice the other cases.
        assertTrue(MainLooper.until(() -> !offline.fails.isEmpty(), 10000));
        assertEquals(Collections.singletonList("网络错误"), offline.fails);
        assertEquals(0, offline.exposures);

        // An error with no body and one whose body is no JSON.
        for (String[] answer : new String[][]{{"502", ""}, {"503", "Service Unavailable"}}) {
            // Binding a bare HttpServer to StubAdServer.PORT only works because server.stop()
            // above freed that port. QbManager then reaches this gateway at the same address.
            HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", StubAdServer.PORT), 0);
            gateway.createContext("/", ex -> {
                byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
                // In HttpServer a response length of -1 means no body. "" gives 0 bytes and so -1.
                // "Service Unavailable" gives 19 bytes, sent as a 503.
                ex.sendResponseHeaders(Integer.parseInt(answer[0]), body.length == 0 ? -1 : body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            gateway.start();
            Events e = new Events();
            QbManager.loadBanner("banner-1", "", "", 300, activity, container(), e);
            boolean failed = MainLooper.until(() -> !e.fails.isEmpty(), 5000);
            // The gateway is stopped before the assertions, so a failing assertion cannot leave
            // the port bound for the next loop pass.
            gateway.stop(0);
            // The body is the assertion message, so a failure shows which of the two answers
            // caused it.
            assertTrue(answer[1], failed);
            // Both error answers must give the same message as the unreachable server.
            assertEquals(Collections.singletonList("网络错误"), e.fails);
        }
    }

    @Test
    public void loadedSplashHearsNoTimeout() {
        Events e = new Events();
        FrameLayout c = container();
        QbManager.loadSplash("splash-1", "", "", activity, c, e);
        assertTrue(MainLooper.until(() -> e.exposures > 0, 5000));
        // idleFor moves only the looper clock and does not sleep in real time. Every task posted
        // on the main looper for the next 13 s runs here, and the empty fail list shows that none
        // of them reported a timeout after the splash was shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(Collections.emptyList(), e.fails);
    }

    @Test
    public void gdtClickWaitsForDownloadConfirmation() {
        // With direct download off, a click on a GDT interstitial must first be confirmed in a
        // dialog.
        QbManager.setDirectDownload(false);
        Events e = new Events();
        QbManager.loadInteraction("gdt-inter-1", "", "", 300, activity, e);
        assertTrue(MainLooper.until(() -> e.exposures > 0, 5000));
        // The interstitial is given no container, so the placeholder is searched for under the
        // activity's content view.
        PlaceholderAdView ad = findPlaceholder(activity.findViewById(android.R.id.content));
        assertNotNull(ad);
        // Child 0 of the placeholder is the view that takes the click; slotsIn reads its text the
        // same way.
        ad.getChildAt(0).performClick();
        // 100 ms of looper time lets the click handler open the dialog before the dialog is looked
        // up.
        MainLooper.runFor(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("confirmation asked", dialog);
        assertTrue(dialog.isShowing());
        // No click may be reported while the dialog is still open.
        assertEquals(0, e.clicks);

        // The click is only reported once the positive button is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(MainLooper.until(() -> e.clicks == 1, 2000));
    }

    @Test
    public void selfRenderedNativeAdsLoadShowAndReport() {
        final List<NativeUnifiedADData> loaded = new ArrayList<>();
        final NativeShowRequest[] request = new NativeShowRequest[1];
        // AdLoader is called directly so the test gets the raw ad data. onFail throws, so a failed
        // load fails the test.
        AdLoader.loadNativeAd("native-1", "", "", 2, activity, new QbManager.INativeLoadListener() {
            @Override
            public void onLoad(List<NativeUnifiedADData> list, NativeShowRequest r) {
                loaded.addAll(list);
                request[0] = r;
            }

            @Override
            public void onFail(String s) {
                throw new AssertionError("native load failed: " + s);
            }
        });
        assertTrue(MainLooper.until(() -> loaded.size() == 2, 5000));
        // The request handed back with the ads names SDK 2; showNativeAd needs it along with each
        // ad.
        assertEquals(2, request[0].sdkId);

        List<NativeAdContainer> containers = new ArrayList<>();
        List<View> clickViews = new ArrayList<>();
        List<NativeEvents> events = new ArrayList<>();
        // Each ad gets its own NativeAdContainer with a TextView for the click and a MediaView.
        // The container is added to root so it is on screen when shown.
        for (NativeUnifiedADData ad : loaded) {
            NativeAdContainer container = new NativeAdContainer(activity);
            TextView cta = new TextView(activity);
            MediaView media = new MediaView(activity);
            container.addView(cta);
            container.addView(media);
            root.addView(container);
            NativeEvents ne = new NativeEvents();
            AdLoader.showNativeAd(activity, ad, request[0], container, cta, media, true, ne);
            containers.add(container);
            clickViews.add(cta);
            events.add(ne);
        }
        // The test treats pattern type 2 as video. If loaded[0] has type 2, video is events[0] and
        // image is events[1]; otherwise the other way round.
        NativeEvents image = events.get(loaded.get(0).getAdPatternType() == 2 ? 1 : 0);
        NativeEvents video = events.get(loaded.get(0).getAdPatternType() == 2 ? 0 : 1);
        assertTrue(MainLooper.until(() -> image.exposures == 1 && video.exposures == 1, 3000));

        // Only the first ad's click view is clicked, so the second listener staying at 0 shows
        // that clicks are routed per ad.
        clickViews.get(0).performClick();
        MainLooper.runFor(100);
        assertEquals(1, events.get(0).clicks);
        assertEquals(0, events.get(1).clicks);

        assertTrue(MainLooper.until(() -> video.completed, 3000));
        // The video ad reports its duration once, as 1000.
        assertEquals(Collections.singletonList(1000), video.loaded);
        assertTrue(video.started);
        // The image ad must receive none of the video callbacks.
        assertFalse(image.started || image.completed || !image.loaded.isEmpty());

        // destroyNativeAll clears every native ad at once, so no container keeps a placeholder
        // that is still shown.
        QbManager.destroyNativeAll();
        for (NativeAdContainer container : containers) {
            assertTrue(slotsIn(container).isEmpty());
        }
    }

    /**
     * Each call appends a new full-width, 300 px tall frame to root. Earlier frames stay in root,
     * but a test only reads the frames it asked for.
     */
    private FrameLayout container() {
        FrameLayout c = new FrameLayout(activity);
        root.addView(c, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        return c;
    }

    /** The slot ids of the placeholder ads shown anywhere in the group. */
    private static List<String> slotsIn(ViewGroup group) {
        List<String> slots = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof PlaceholderAdView && v.isShown()) {
                String text = ((TextView) ((PlaceholderAdView) v).getChildAt(0)).getText().toString();
                // The slot id is the text after the first line break. With no line break, indexOf
                // gives -1, and -1 + 1 = 0 keeps the whole text.
                slots.add(text.substring(text.indexOf('\n') + 1));
            } else if (v instanceof ViewGroup) {
                slots.addAll(slotsIn((ViewGroup) v));
            }
        }
        return slots;
    }

    /**
     * Unlike slotsIn, this does not check visibility. It returns the first placeholder in
     * depth-first order, or null if there is none.
     */
    private static PlaceholderAdView findPlaceholder(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof PlaceholderAdView) {
                return (PlaceholderAdView) v;
            }
            if (v instanceof ViewGroup) {
                PlaceholderAdView found = findPlaceholder((ViewGroup) v);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Records what a banner, splash or interstitial job tells its caller. */
    static class Events implements QbManager.IBannerLoadListener, QbManager.ISplashLoadListener,
            QbManager.IInteractionLoadListener {
        /**
         * Every message is kept in arrival order, so tests can check both how many fails came and
         * their exact text. KsLoadBeforeInitTest reuses this class too.
         */
        final List<String> fails = new ArrayList<>();
        int exposures;
        int clicks;

        @Override
        public void onFail(String s) {
            fails.add(s);
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onClicked() {
            clicks++;
        }

        @Override
        public void onExposure() {
            exposures++;
        }

        @Override
        public void onVideoReady() {
        }

        @Override
        public void onVideoComplete() {
        }
    }

    /**
     * One instance per native ad. loaded keeps every reported duration, so a repeated report would
     * show up as a second entry.
     */
    static class NativeEvents implements QbManager.INativeShowListener {
        int exposures;
        int clicks;
        boolean started;
        boolean completed;
        final List<Integer> loaded = new ArrayList<>();

        @Override
        public void onClicked() {
            clicks++;
        }

        @Override
        public void onExposure() {
            exposures++;
        }

        @Override
        public void onVideoStart() {
            started = true;
        }

        @Override
        public void onVideoResume() {
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoLoaded(int videoDuration) {
            loaded.add(videoDuration);
        }

        @Override
        public void onVideoCompleted() {
            completed = true;
        }
    }
}
