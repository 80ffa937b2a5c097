package com.qq.e.comm.compliance;

import android.app.Activity;

import standin.StandIn;

/**
 * Stand-in support, not part of the GDT ad SDK: a click on a GDT stand-in ad. With no download
 * confirm listener the click goes on at once; with one, the listener is asked first and the click
 * is posted only on onConfirm() (nothing happens on onCancel()).
 */
public final class DownloadConfirmClick {

    private DownloadConfirmClick() {
    }

    public static void click(DownloadConfirmListener confirmListener, Activity activity, String slotId, final Runnable click) {
        if (confirmListener == null) {
            click.run();
            return;
        }
        confirmListener.onDownloadConfirm(activity, 1, "standin://download-info/" + slotId, new DownloadConfirmCallBack() {
            @Override
            public void onConfirm() {
                StandIn.post(click);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
