/*
 * Scales plugin dimensions from a 720-wide design to the current screen. The holder builds the
 * singleton on the first getInstance call. It reads the screen width once, picks a target plugin
 * width in pixels, and stores that width's ratio to the design width of 152 as mScale. Every later
 * size method multiplies by this stored ratio. If no context or metrics are available at that
 * moment, the scale stays 0 for the life of the process, and all scaled sizes come out as 0.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.anydoormain.R;

/**
 * 插件适屏处理
 */
public class PluginFitUtils {
    private static PluginFitUtils sFitUtils;

    private int mPluginWidthPx;

    private static final int TYPE_480_VALUE = 136;
    private static final int TYPE_720_VALUE = 152;
    private static final int TYPE_1080_VALUE = 234;
    private static final int TYPE_1440_VALUE = 330;

    private float mScale;

    private PluginFitUtils() {
        init();
    }

    private void init() {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null) {
            mPluginWidthPx = 0;
            mScale = 0;
            return;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            mPluginWidthPx = 0;
            mScale = 0;
            return;
        }

        DisplayMetrics dm  = resources.getDisplayMetrics();
        if (dm == null) {
            mPluginWidthPx = 0;
            mScale = 0;
            return;
        }

        // The width picks a bucket. For example, 1080 px falls in the third branch, which gives
        // 234 and a scale of 234 / 152 ≈ 1.54. Widths above 1296 use 330 unless the view config
        // reports plugin type 1.
        double screenWidth = dm.widthPixels;
        if(screenWidth <= 576){
            mPluginWidthPx = TYPE_480_VALUE;
        }else if(screenWidth <= 864){

            mPluginWidthPx = TYPE_720_VALUE;
        }else if(screenWidth <= 1296){
            mPluginWidthPx = TYPE_1080_VALUE;
        }else{
            mPluginWidthPx = TYPE_1440_VALUE;
            // The view config is read only here, at construction. It must therefore be set through
            // ViewConfig before the first getInstance call for this branch to take effect.
            if (ViewConfig.getInstance().getAnyDoorViewConfig() != null
                    && ViewConfig.getInstance().getAnyDoorViewConfig().getPluginTpye() == 1) {
                mPluginWidthPx = 276;
            }
        }
        mScale = mPluginWidthPx * 1.0f / TYPE_720_VALUE;
    }

    public static PluginFitUtils getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static final PluginFitUtils instance = new PluginFitUtils();
    }

    /**
     * 现在默认使用的插件宽度
     *
     * @return
     */
    public int getPluginWidthPx() {
        // Takes the default width dimen through getDimen, so it is scaled like any other
        // dimension. mPluginWidthPx itself is used only to derive mScale.
        try {
            return getDimen(R.dimen.rym_plugindefault_width);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取插件间隔的像素
     *
     * @return
     */
    public int getPluginGapPx() {
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            return 0;
        }
        // Rounds half up: a 10 px gap at scale 1.54 gives (int)(15.4 + 0.5) = 15.
        return (int) (PAAnydoorInternal.getInstance().getContext().getResources().getDimension(R.dimen.rym_plugindefault_gap) * mScale + 0.5f);
    }

    /**
     * 获取插件宽度相对720p设计宽度的缩放比例
     *
     * @return
     */
    public float getScale() {
        return mScale;
    }

    /**
     * 获得换算的像素
     *
     * @param px 720p 1280x720
     * @return
     */
    public float calc(float px) {
        // No rounding here, unlike the int overload.
        return px * mScale;
    }

    /**
     * 获得换算的像素
     *
     * @param px 720p 1280x720
     * @return
     */
    public int calc(int px) {
        return (int) (px * mScale + 0.5f);
    }

    /**
     * 获得当前设置换算的像素
     *
     * @param id
     * @return
     */
    public int getDimen(int id) {
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            return 0;
        }
        // getDimension already converts the resource to pixels for the current density, and the
        // plugin scale is applied on top of that.
        return (int) (PAAnydoorInternal.getInstance().getContext().getResources().getDimension(id) * mScale + 0.5f);
    }

    /**
     * 获取源设计宽度，根据中间量计算出来，现在使用1280x720的px
     *
     * @return
     */
    public int getDefaultPluginWidthPx(){
        // Returns the unscaled design width, the same divisor that was used to compute mScale.
        return TYPE_720_VALUE;
    }

}
