/*
 * Draws one plugin slot of the personal-center bottom row: an icon above a single-line title, both
 * starting from the drawable and text passed to the constructor. setPluginInfo stores the plugin,
 * replaces the title with its processed name, and loads its icon URL through the shared
 * ImageFetcher, posting the result to the main thread. An empty title or icon URL keeps the
 * constructor's values. Click listeners are set by PCenterPluginContainer on the slot that holds
 * this view.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.pcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.nativeui.utils.PluginFitUtils;
import com.pingan.anydoor.library.hfbitmapfun.FailReason;
import com.pingan.anydoor.library.hfbitmapfun.ImageFetcher;
import com.pingan.anydoor.library.hfbitmapfun.ImageLoadingListener;
import com.pingan.anydoor.sdk.common.utils.ImageFetcherUtil;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.FileInputStream;

/**
 * 个人中心插件图标及标题
 */
public class PluginIconView extends LinearLayout {
    private ImageView iconView;

    private TextView titleView;

    private PluginInfo pluginInfo;

    /**
     * This is the red fill paint for the circle drawn in onDraw while highlighted is true.
     */
    private Paint paint = new Paint();

    private boolean highlighted = false;

    public PluginIconView(Context context, Drawable iconDrawable, String title) {
        super(context);
        buildLayout(iconDrawable, title);
    }

    public void setName(String name) {
        // An empty name is ignored so the current title stays. Otherwise processLength gets the
        // title view and the rym_pcenter_title_max dimen, and its result is shown.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        name = ADPersonalCenterManager.getInstance()
                .processLength(false, name, titleView, PluginFitUtils.getInstance().
                        getDimen(R.dimen.rym_pcenter_title_max));
        titleView.setText(name);
    }

    private void buildLayout(Drawable iconDrawable, String title) {
        setBackgroundColor(Color.parseColor("#01000000")); /*背景为了处理白色不能点击bug*/
        setOrientation(VERTICAL);
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);

        int margin = (int) getContext().getResources().getDimension(R.dimen.rym_default_rightmargin);
        int titleFont = (int) getContext().getResources().getDimension(R.dimen.rym_pcenter_title);

        // Icon width and height come from PluginFitUtils.getDimen, while the margin and font size
        // are read straight from resources.
        int criclesize = PluginFitUtils.getInstance().getDimen(R.dimen.rym_icon_imagewidth);
        int criclesizeheight = PluginFitUtils.getInstance().getDimen(R.dimen.rym_icon_imageheight);
        LayoutParams imageParams = new LayoutParams(criclesize, criclesizeheight);
        imageParams.bottomMargin = margin;
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconView = new ImageView(getContext());
        iconView.setImageDrawable(iconDrawable);

        // FIT_XY stretches any loaded bitmap to exactly the criclesize by criclesizeheight box.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(iconView, imageParams);

        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        // The title is single-line, uses a pixel text size from rym_pcenter_title, and is centered
        // under the icon.
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFont);
        addView(titleView, titleParams);
    }

    private void loadIcon(String imageUrl, final Drawable placeHolder) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        final ImageFetcher imageFetcher = ImageFetcherUtil.getImageFetcher();
        if (imageFetcher == null) {
            return;
        }
        imageFetcher.loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri) {

            }

            @Override
            public void onLoadingFailed(String imageUri, FailReason failReason) {
                // Callbacks are posted to the main looper before touching iconView. A failed load
                // shows placeHolder, and a cancelled load changes nothing.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        iconView.setImageDrawable(placeHolder);
                    }
                });
            }

            @Override
            public void onLoadingCompleteWithStream(String imageUri, Bitmap loadedImage,
                                                    FileInputStream fis) {

            }

            @Override
            public void onLoadingComplete(String imageUri, final Bitmap loadedImage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        iconView.setImageBitmap(loadedImage);
                    }
                });

            }

            @Override
            public void onLoadingCancelled(String imageUri) {

            }
        });
    }

    public void setPluginInfo(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return;
        }
        this.pluginInfo = pluginInfo;
        String name = this.pluginInfo.getTitle();
        String icon = this.pluginInfo.getIconImg();
        setName(name);
        // The failure placeholder is always the message drawable, whatever icon the slot started
        // with; for example, a slot that started with pluginDrawable falls back to the message
        // icon if its URL fails to load.
        Drawable placeHolder = getContext().getResources().getDrawable(R.drawable.rym_pcenter_message);
        loadIcon(icon, placeHolder);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlighted) {
            // This draws a circle of radius 10 px at the view's center. getWidth() / 2 and
            // getHeight() / 2 use integer division, so a 75 px wide view gives x = 37.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, 10, paint);
        }
    }
}
