package standin;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in support, not part of any SDK: a full-screen ad (reward video, full-screen video,
 * interstitial). On show it covers the activity with the placeholder and reports show and
 * exposure at once; after 1000 ms of play it reports video complete, the reward and close.
 * A click on the box reports a click; Close ends the play at once with close only.
 */
public final class FullScreenPlay {

    public static final long PLAY_MS = 1000;

    /** What a full-screen ad reports; each stand-in overrides those its SDK's listener has. */
    public interface Events {
        default void onShow() {
        }

        default void onExposure() {
        }

        default void onClick() {
        }

        default void onComplete() {
        }

        default void onReward() {
        }

        default void onClose() {
        }
    }

    private FullScreenPlay() {
    }

    public static void play(final Activity activity, String slotId, final Events events) {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        final boolean[] closed = {false};
        final PlaceholderAdView[] view = new PlaceholderAdView[1];
        final Runnable close = () -> {
            if (!closed[0]) {
                closed[0] = true;
                root.removeView(view[0]);
                events.onClose();
            }
        };
        view[0] = new PlaceholderAdView(activity, slotId, () -> {
            if (!closed[0]) events.onClick();
        }, close, null);
        StandIn.post(() -> {
            root.addView(view[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            events.onShow();
            events.onExposure();
        });
        StandIn.postDelayed(() -> {
            if (!closed[0]) {
                events.onComplete();
                events.onReward();
                close.run();
            }
        }, PLAY_MS);
    }
}
