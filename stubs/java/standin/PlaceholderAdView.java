package standin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in support, not part of any SDK: the placeholder that every stand-in ad shows.
 * One solid box with the word "Ad" and the slot id, and a "Close" control of another colour at
 * its top right. A click on the box runs onClick, a click on Close runs onClose, and the first
 * attach to a shown window runs onExposure once.
 */
public class PlaceholderAdView extends FrameLayout {

    private static final int BOX_COLOR = Color.rgb(0x15, 0x65, 0xC0);
    private static final int CLOSE_COLOR = Color.rgb(0xC6, 0x28, 0x28);

    private final Runnable onExposure;
    private boolean exposed;

    public PlaceholderAdView(Context context, String slotId, final Runnable onClick, final Runnable onClose, Runnable onExposure) {
        super(context);
        this.onExposure = onExposure;
        TextView box = new TextView(context);
        box.setText("Ad\n" + slotId);
        box.setTextColor(Color.WHITE);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(BOX_COLOR);
        box.setMinHeight(120);
        box.setOnClickListener(v -> {
            if (onClick != null) onClick.run();
        });
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(CLOSE_COLOR);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(v -> {
            if (onClose != null) onClose.run();
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandIn.post(() -> {
            if (!exposed && isShown() && onExposure != null) {
                exposed = true;
                onExposure.run();
            }
        });
    }
}
