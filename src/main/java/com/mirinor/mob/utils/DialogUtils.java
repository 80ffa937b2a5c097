/*
 * Builds a vertical layout with a message and an agree button in code, wraps it in a cancelable
 * Dialog, shows it and returns it.
 */
package com.mirinor.mob.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 类描述：广告授权弹窗，用户点击"同意"后执行回调
 */
public class DialogUtils {

    /**
     * 弹出提示：应用 name 使用了广告，请用户同意。可取消，取消后不执行回调。
     */
    public static Dialog show(Activity activity, String name, final View.OnClickListener listener) {
        float density = activity.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, rounded: density 2.75 gives 44 + 0.5, cast to 44; used both for the
        // padding and for the button's top margin.
        int padding = (int) (16 * density + 0.5f);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(activity);
        message.setText("「" + name + "」使用了第三方广告服务，会为您展示广告。是否同意？");
        layout.addView(message, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button agree = new Button(activity);
        agree.setText("同意");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then does nothing.
                if (listener != null) {
                    // Closing the dialog is left to the caller, which holds the returned Dialog;
                    // the click alone does not dismiss it.
                    listener.onClick(v);
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        layout.addView(agree, buttonParams);

        Dialog dialog = new Dialog(activity);
        dialog.setTitle("提示");
        dialog.setContentView(layout);
        // The back key cancels the dialog without ever calling the listener.
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }
}
