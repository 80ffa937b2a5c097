package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Stand-in for the hybrid-app host runtime's UZModule: the base class of a module, made on a
 * UZWebView. The runtime calls the subclass's jsmethod_* methods with a UZModuleContext.
 */
public class UZModule {

    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Context context() {
        return webView.getActivity();
    }

    public Activity activity() {
        return webView.getActivity();
    }

    /**
     * Adds the view to the window with the given params. The stand-in has one window and no
     * scrolling page, so frameName and fixed change nothing.
     */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String frameName, boolean fixed, boolean bottom) {
        webView.getWindow().addView(view, params);
    }

    /** Removes the view from the window; null or a view not in the window is ignored. */
    public void removeViewFromCurWindow(View view) {
        RelativeLayout window = webView.getWindow();
        if (view != null && view.getParent() == window) {
            window.removeView(view);
        }
    }
}
