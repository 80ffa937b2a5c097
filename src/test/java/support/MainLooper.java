package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs Robolectric's paused main looper with its clock and real time moving together. */
public final class MainLooper {

    private static final long STEP_MS = 20;

    private MainLooper() {
    }

    /** Runs the looper until the condition holds; false when it still doesn't after ms. */
    public static boolean until(BooleanSupplier condition, long ms) {
        // The condition is checked before each step, so a condition already true returns without
        // moving the clock. For 5000 ms there are at most 251 steps, about 5 s of both clocks.
        for (long waited = 0; waited <= ms; waited += STEP_MS) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    /** Runs the looper for ms of clock and real time. */
    public static void runFor(long ms) {
        for (long waited = 0; waited < ms; waited += STEP_MS) {
            step();
        }
    }

    private static void step() {
        // The looper clock runs the posted main-thread work. The real sleep gives background
        // threads, such as network calls, time to answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }
}
