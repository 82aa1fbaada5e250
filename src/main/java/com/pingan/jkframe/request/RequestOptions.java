/*
 * Holds the activity and cancel flag for one request's progress dialog. RequestManager opens the
 * dialog before the thread starts and closes it on the finished message.
 */
package com.pingan.jkframe.request;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows a progress dialog on the activity while a request runs; the flag says whether the user may
 * cancel the dialog.
 */
public final class RequestOptions {

    private final Activity activity;
    private final boolean cancelable;
    private ProgressDialog dialog;

    private RequestOptions(Activity activity, boolean cancelable) {
        this.activity = activity;
        this.cancelable = cancelable;
    }

    public static RequestOptions create(Activity activity, boolean cancelable) {
        return new RequestOptions(activity, cancelable);
    }

    void onStart() {
        // A finishing activity gets no dialog; the dialog stays null, and onFinish then does
        // nothing.
        if (activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    void onFinish() {
        // Dismisses only a showing dialog of a live activity; the field is cleared in every case.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
