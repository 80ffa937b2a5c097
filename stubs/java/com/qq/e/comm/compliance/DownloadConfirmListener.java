package com.qq.e.comm.compliance;

import android.app.Activity;

/**
 * Stand-in for the GDT ad SDK's DownloadConfirmListener: asked before a click on an ad goes on;
 * the click is reported only after callBack.onConfirm().
 */
public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
