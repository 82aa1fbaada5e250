/*
 * Shows a plain message dialog whose single neutral button dismisses it.
 */
package com.pingan.jisu.gamehall.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 弹框帮助类
 */
public final class DialogUtils {

    /**
     * @param message  内容
     * @param activity 宿主Activity
     */
    public static void showMessageDialog(String message, Activity activity) {
        // Showing a window on a finishing activity can fail with a bad token error, so nothing is
        // shown.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).setNeutralButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).show();
        // Set on the dialog that show() returns; outside taps are ignored, while the back key can
        // still cancel it.
        dialog.setCanceledOnTouchOutside(false);
    }

}
