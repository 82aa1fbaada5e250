/*
 * Shows a retry-or-cancel dialog on any network error; confirm calls the subclass's onRetry, and
 * cancel finishes the inherited activity. The dialog texts are read from StringId once, when the
 * class loads.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.activity.BaseGameActivity;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.util.DialogUtil;

import java.io.IOException;

public abstract class NetErrorHandler extends ApiErrorHandler {
    private static final String netErrorText = StringId.error_net_error.text;

    private static final String retryText = StringId.retry.text;

    private static final String cancelText = StringId.cancel.text;

    public NetErrorHandler(BaseGameActivity activity) {
        super(activity);
    }

    protected abstract void onRetry();

    @Override
    public final void onNetworkError(Request request, IOException exception) {
        DialogUtil.showTwoButtonDialog(activity, netErrorText, retryText, cancelText, new DialogUtil.DialogCallback() {
            @Override
            public final void onConfirm() {
                onRetry();
            }

            @Override
            public final void onCancel() {
                activity.finish();
            }
        });
    }
}
