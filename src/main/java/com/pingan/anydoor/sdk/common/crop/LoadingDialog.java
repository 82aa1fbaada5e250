/*
 * A titleless dialog fragment that cannot be cancelled and shows a fixed loading layout.
 */
package com.pingan.anydoor.sdk.common.crop;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.anydoor.anydoormain.R;

/**
 * 裁剪上传时的加载框
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close it, so the code that showed it has to
        // dismiss it.
        setCancelable(false);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate; theme 0 lets the style pick its default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.crop_loading_dialog_layout, container, false);
    }
}
