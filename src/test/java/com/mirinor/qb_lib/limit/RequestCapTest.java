/*
 * Checks the banner request caps kept in the static bannerCapState strings of
 * InterstitialFrequency and SlotFrequencyLimiter. The part after "_" is the loads left: -1 means
 * no cap and 0 means blocked. limitBanner is driven here the way the test says AdLoader drives it:
 * with false it takes a limit and period from the server, and with true it counts one load.
 */
package com.mirinor.qb_lib.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdConfigStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestCapTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Both fields are static, so they are put back to "0_-1", which means no cap, for any later
     * test in the same sandbox.
     */
    @After
    public void resetStatics() {
        InterstitialFrequency.bannerCapState = "0_-1";
        SlotFrequencyLimiter.bannerCapState = "0_-1";
    }

    /** The dispatcher's check before each load. */
    private static boolean open(String capState) {
        // Only exactly 0 blocks. For example, "0_-1" gives -1 and is open, while "0_0" gives 0 and
        // is blocked.
        return ValueUtils.getInt(capState.split("_")[1], -1) != 0;
    }

    private static int left(String capState) {
        return ValueUtils.getInt(capState.split("_")[1], -1);
    }

    @Test
    public void capCountsDownPerLoadBlocksAtZeroAndANewPeriodRestoresIt() throws Exception {
        // CSJ banner, as AdLoader drives it: server limit 2 per period of 1 s.
        InterstitialFrequency.limitBanner(ctx, 2, 1 * 1000, false);
        assertEquals(2, left(InterstitialFrequency.bannerCapState));
        // Counting down from 2: the first load leaves 1, which is still open, and the second
        // leaves 0, which is blocked.
        InterstitialFrequency.limitBanner(ctx, 1, 0, true);
        assertTrue(open(InterstitialFrequency.bannerCapState));
        InterstitialFrequency.limitBanner(ctx, 1, 0, true);
        assertFalse(open(InterstitialFrequency.bannerCapState));
        // The blocked state is also stored through AdConfigStore, and it matches the static field.
        assertEquals(InterstitialFrequency.bannerCapState, AdConfigStore.getCsjBannerLimit(ctx));

        // The next position answer within the period leaves it blocked; after the period it is restored.
        InterstitialFrequency.limitBanner(ctx, 2, 1000, false);
        assertFalse(open(InterstitialFrequency.bannerCapState));
        // A real 1.1 s sleep takes the test past the 1 s period, so the next answer from the
        // server restores the cap to 2.
        Thread.sleep(1100);
        InterstitialFrequency.limitBanner(ctx, 2, 1000, false);
        assertEquals(2, left(InterstitialFrequency.bannerCapState));

        // limit -1: no cap; loads don't count.
        SlotFrequencyLimiter.limitBanner(ctx, -1, 0, false);
        for (int i = 0; i < 5; i++) {
            SlotFrequencyLimiter.limitBanner(ctx, 1, 0, true);
        }
        assertEquals(-1, left(SlotFrequencyLimiter.bannerCapState));
        // and a -1 answer lifts a running cap at once.
        SlotFrequencyLimiter.limitBanner(ctx, 1, 60 * 1000, false);
        SlotFrequencyLimiter.limitBanner(ctx, 1, 0, true);
        assertFalse(open(SlotFrequencyLimiter.bannerCapState));
        SlotFrequencyLimiter.limitBanner(ctx, -1, 0, false);
        assertTrue(open(SlotFrequencyLimiter.bannerCapState));
    }
}
