/*
 * Offers an optional confirmation step before an ad download: a shared switch, plus a listener
 * that asks the user in a dialog. UnifiedInterstitialLoadListener attaches confirmListener only
 * while confirmDownload is true.
 */
package com.mirinor.qb_lib.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * 类描述：下载前二次确认（非直接下载时启用）
 */
public class DownloadConfirmHelper {

    /**
     * Off by default, so ads download without a prompt until the switch is set.
     */
    public static boolean confirmDownload = false;

    /**
     * Shows an AlertDialog on the activity the SDK passes in; the positive button answers
     * onConfirm, and the negative button answers onCancel.
     */
    public static DownloadConfirmListener confirmListener = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, final DownloadConfirmCallBack callBack) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("确认下载该应用？")
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.onConfirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.onCancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callBack.onCancel();
                        }
                    })
                    .show();
        }
    };
}
