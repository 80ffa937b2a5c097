package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the hybrid-app host runtime's UZWebView: the page a module is attached to.
 * It holds the Activity and a RelativeLayout that is the window modules insert their views into;
 * the layout is set as the activity's content view.
 */
public class UZWebView {

    private final Activity activity;
    private final RelativeLayout window;

    public UZWebView(Activity activity) {
        this.activity = activity;
        this.window = new RelativeLayout(activity);
        activity.setContentView(window);
    }

    public Activity getActivity() {
        return activity;
    }

    /** The window: the layout that insertViewToCurWindow adds to. */
    public RelativeLayout getWindow() {
        return window;
    }
}
