package standin;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in support, not part of any SDK: what the ad SDK stand-ins under stubs/ share.
 * Every SDK callback goes through the main looper, never from inside the call that started it.
 */
public final class StandIn {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    /** A slot id fills when it is all digits. */
    public static boolean fills(String slotId) {
        return slotId != null && slotId.matches("\\d+");
    }
}
