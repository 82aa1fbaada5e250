/*
 * Shows one bitmap, centred and scaled to fit, inside a full-size vertical LinearLayout that the
 * constructor adds to the base view; setImage swaps the picture.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.jkframe.util.DisplayUtil;

/**
 * The image displaying view.
 */
@SuppressLint("ViewConstructor")
public final class ImageDisplayView extends BaseActivityView {
    private ImageView imageView;

    public ImageDisplayView(Context context) {
        super(context);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.MATCH_PARENT_PARAMS);
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);

        addView(layout);

        imageView = new ImageView(context);
        // FIT_CENTER keeps the bitmap's aspect ratio and scales it to fit entirely inside the
        // view, centring it.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(DisplayUtil.MATCH_PARENT_PARAMS);
        layout.addView(imageView);
    }

    /**
     * Works any time after construction, because imageView is created in the constructor.
     */
    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

}
