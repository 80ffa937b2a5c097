/*
 * Sends one action report and one reward report through ActionReporter to a running StubAdServer,
 * then checks the fields the server decrypts from each. The server keeps a reward only when its
 * sign matches the sign it computes itself, so a reward in rewards() also shows that the signature
 * was accepted.
 */
package com.mirinor.qb_lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import adserver.StubAdServer;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class ActionReporterTest {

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
    public void actionAndSignedRewardReachTheServer() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The string "1,7" reaches the server as the number list [1, 7], and the final ","
        // argument comes back in the remark as ",,v1.07.17".
        ActionReporter.reportAction(ctx, "banner-1", 2, "1,7", "40020 no fill", "order-1", ",");
        ActionReporter.reportReward(ctx, "reward-1", "user-7", "order-2", "extra");

        // Both reports arrive without blocking the caller, so the looper is stepped for up to 5 s
        // until the server holds one of each.
        assertTrue(MainLooper.until(() -> !server.actions().isEmpty() && !server.rewards().isEmpty(), 5000));

        assertEquals(1, server.actions().size());
        JSONObject action = server.actions().get(0);
        assertEquals("banner-1", action.getString("positionId"));
        assertEquals(2, action.getIntValue("sdkId"));
        assertEquals(Arrays.asList(1, 7), action.getJSONArray("actionList"));
        assertEquals("40020 no fill", action.getString("errorNum"));
        assertEquals("order-1", action.getString("orderNo"));
        // os was not passed in; the reporter itself sets it to 1.
        assertEquals(1, action.getIntValue("os"));
        assertEquals(",,v1.07.17", action.getString("remark"));

        assertEquals(1, server.rewards().size());
        JSONObject reward = server.rewards().get(0);
        assertEquals("reward-1", reward.getString("positionId"));
        assertEquals("user-7", reward.getString("userKey"));
        assertEquals("order-2", reward.getString("orderNo"));
        assertEquals("extra", reward.getString("extraData"));
        // The reward flag was not passed either, yet it arrives as true.
        assertTrue(reward.getBooleanValue("reward"));
    }
}
