package com.dorrobex.modulequbian.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.modulequbian.APIModuleDemo;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import adserver.StubAdServer;
import support.MainLooper;

/**
 * The host runtime's part and no more: an Activity with the page (UZWebView) and the module on it,
 * the stub ad server, and a script of JS calls (-Dscript=..., default examples/sample-script.txt):
 *   name {json}   calls jsmethod_name; each result prints as "name {json}"; "$id" is the last id returned
 *   wait ms       runs the main looper for ms (clock and real time together)
 *   tap x y       a finger's DOWN and UP on the topmost window (a shown dialog, else the activity)
 */
@RunWith(RobolectricTestRunner.class)
public class RunScript {

    /**
     * Stays empty until a call returns an "id", so a "$id" used before that becomes an empty
     * string.
     */
    private String lastId = "";

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        APIModuleDemo module = new APIModuleDemo(new UZWebView(activity));
        StubAdServer server = StubAdServer.start(new File("examples/sample-data.json"));
        try {
            String script = System.getProperty("script", "examples/sample-script.txt");
            for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // A limit of 2 keeps the JSON argument in one piece even when it contains spaces.
                String[] p = line.split("\\s+", 2);
                if (p[0].equals("wait")) {
                    MainLooper.runFor(Long.parseLong(p[1]));
                } else if (p[0].equals("tap")) {
                    String[] xy = p[1].split("\\s+");
                    tap(activity, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                } else {
                    // A name with no argument is called with an empty JSON object.
                    call(module, p[0], p.length > 1 ? p[1].replace("$id", lastId) : "{}");
                }
            }
        } finally {
            // Runs even when a script line throws, so the stub server never outlives the test.
            server.stop();
        }
    }

    private void call(APIModuleDemo module, final String name, String json) throws Exception {
        // An array because the lambda can only capture effectively final locals; it records a
        // result delivered during the call itself.
        final boolean[] answered = {false};
        UZModuleContext ctx = new UZModuleContext(new JSONObject(json), (ret, keep) -> {
            answered[0] = true;
            if (ret.has("id")) {
                lastId = ret.optString("id");
            }
            System.out.println(name + " " + ret);
        });
        // Only a public method taking exactly one UZModuleContext is found; an unknown name throws
        // and ends the script.
        APIModuleDemo.class.getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, ctx);
        // A result that arrives later, during a wait, still prints through the same callback.
        if (!answered[0]) {
            System.out.println(name + " (called, no result yet)");
        }
    }

    private static void tap(Activity activity, float x, float y) {
        System.out.println("tap " + (int) x + " " + (int) y);
        shadowOf(Looper.getMainLooper()).idle(); // lets pending layout happen first
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was already dismissed is skipped, so the tap reaches the activity.
        View window = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // Same coordinates as DOWN and 50 ms later in event time, so it reads as a click rather
        // than a drag.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(down);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle(); // the click is posted
    }
}
