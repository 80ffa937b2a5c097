package com.mirinor.qb_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mirinor.mob.QbManager;
import com.mirinor.qb_lib.storage.AdConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Collections;

import adserver.StubAdServer;
import support.MainLooper;

/**
 * A Kuaishou load made before the Kuaishou SDK is initialised in this process. The SDK's init
 * state lives as long as the process, so this class asks for its own Robolectric sandbox (a
 * config no other test uses, which Robolectric keys its sandboxes on): a fresh "process" whose
 * Kuaishou SDK no other test has initialised, whatever order the tests run in. Keep it to one test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.kwad.sdk.api"})
public class KsLoadBeforeInitTest {

    private StubAdServer server;

    @Before
    public void startServer() throws Exception {
        server = StubAdServer.start(new File("stubs/adserver-data.json"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void interstitialLoadedBeforeInitIsRetriedOnceAfterInitAndShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // Left by an earlier run (stored flags outlive the process); this run's app config has no
        // Kuaishou id, so its init does not initialise Kuaishou.
        AdConfigStore.setSdk05Initialized(activity, true);
        // This app config has no Kuaishou id, so the stored flag claims an init that never happens
        // in this process.
        QbManager.init(activity, "gdt-only-app");
        assertTrue(MainLooper.until(() -> AdConfigStore.isSdk02Initialized(activity), 5000));

        AdJobsTest.Events e = new AdJobsTest.Events();
        QbManager.loadInteraction("ks-inter-1", "", "", 300, activity, e);
        // Waits for either outcome, so a fail ends the wait early and shows in the next assert.
        assertTrue(MainLooper.until(() -> e.exposures > 0 || !e.fails.isEmpty(), 5000));
        assertEquals(Collections.emptyList(), e.fails);
        // Exactly one exposure: the retry after init shows once, and the failed first load shows
        // nothing.
        assertEquals(1, e.exposures);
        assertTrue("the first load failed for want of init",
                ShadowLog.getLogsForTag("Interaction").stream().anyMatch(l -> l.msg.contains("onError_330004")));
    }
}
