/*
 * Holds process-wide view state for the plugin UI in a lazily created singleton. This state covers
 * the single-line layout, blue bar and plugin visibility flags, the current screen, and values
 * copied from the host's AnyDoorViewConfig. The defaults are a centered screen and visible
 * plugins.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

public class ViewConfig {

    private ViewConfig() {

    }
    public static ViewConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean getSingleLine() {
        return mSingleLine;
    }

    public void setSingleLine(boolean singleLine) {
        mSingleLine = singleLine;
    }
    private boolean mSingleLine = false;

    public boolean isShowBluerBar() {
        return isShowBluerBar;
    }

    public void setShowBluerBar(boolean showBluerBar) {
        isShowBluerBar = showBluerBar;
    }

    private boolean isShowBluerBar = false;

    private boolean pluginVisible = true;
    public boolean isPluginVisible() {
        return pluginVisible;
    }

    public void setPluginVisible(boolean pluginVisible) {
        this.pluginVisible = pluginVisible;
    }

    /**
     * Screen positions that are compared against mCurrentScreen and against PluginInfo.screenLoc.
     */
    public static class SCREEN
    {
        public static final int SCREEN_LEFT = 1;		// 左屏
        public static final int SCREEN_CENTER = 2;		// 中屏
        public static final int SCREEN_RIGHT = 3;		// 右屏
    }
    private int mCurrentScreen = SCREEN.SCREEN_CENTER;

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    public void setmCurrentScreen(int mCurrentScreen) {
        this.mCurrentScreen = mCurrentScreen;
    }


    public static final String TOP = "top";

    /**
     * True only when the configured position equals "top". It stays false until a non-null config
     * sets mPostion.
     */
    public boolean isPostionTop() {
        return TOP.equals(mPostion);
    }

    private String mPostion;
    private AnyDoorViewConfig mAnyDoorViewConfig;

    /**
     * 是否支持全屏 用于改变状态栏
     */
    private boolean isFullScreenShade;

    private static class SingletonHolder {
        private static ViewConfig INSTANCE = new ViewConfig();
    }

    /**
     * Stores the config even when it is null. With null, the position, shade and single-line
     * values from any earlier config stay as they were. Otherwise mSingleLine is reloaded from the
     * "plugin_type_is_single" preference, replacing any value passed to setSingleLine before this
     * call. PluginFitUtils reads this config only when it is first built.
     */
    public void setAnyDoorViewConfig(AnyDoorViewConfig doorViewConfig){
        this.mAnyDoorViewConfig = doorViewConfig;
        if (null == this.mAnyDoorViewConfig)
            return;

        mPostion = this.mAnyDoorViewConfig.getmPosition();
        isFullScreenShade = this.mAnyDoorViewConfig.isFullScreenShade();

        mSingleLine = PreferencesUtils.getBoolean(PAAnydoorInternal.getInstance().getContext(), "plugin_type_is_single", false);
    }

    public AnyDoorViewConfig getAnyDoorViewConfig() {
        return mAnyDoorViewConfig;
    }


    public boolean isFullScreenShade() {
        return isFullScreenShade;
    }
}
