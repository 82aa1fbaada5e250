/*
 * Holds display options for the floating view as a plain mutable bean, with one getter and one
 * setter per field. Setters store values without checks, so allowed positions, padding ranges and
 * plugin types are left to whatever code reads them. Fields that are never set keep the defaults
 * given at their declarations.
 */
package com.pingan.anydoor.sdk;

/**
 * title--缺省View配置类,注意此类不要修改其位置与名称,方便依赖关系查询
 * 主要考虑如果在屏幕上新增或隐藏控件时不需要修改其他相关页面
 */

public class AnyDoorViewConfig {
    private boolean isVisible = true; // 是否显示
    private boolean isFullScreenShade;// 浮动按钮的蒙层是否全屏显示
    private String mPosition; // 显示位置
    private boolean mIsAddInWindow = true; // 是否添加在Window，默认是添加在Window
    /**
     * Both paddings start at zero until their setters are called.
     */
    private int mTopPadding; // 背景绘制区距离屏幕的 顶部距离
    private int mBottomPadding; // 背景背景区距离屏幕的底部距离
    private boolean mIsGuidanceAnimaEnable = false; // 是否需要引导按钮动画
    private int mPluginTpye = 2; // 插件类别，默认为2

    /**
     * Position has no default, so this returns null until setmPosition is called.
     */
    public String getmPosition() {
        return mPosition;
    }

    /**
     * Stores any int; nothing limits the value to known plugin types.
     */
    public void setPluginTpye(int mPluginTpye) {
        this.mPluginTpye = mPluginTpye;
    }

    public int getPluginTpye() {
        return mPluginTpye;
    }

    public void setmPosition(String mPosition) {
        this.mPosition = mPosition;
    }

    public int getmTopPadding() {
        return mTopPadding;
    }

    public void setmTopPadding(int mTopPadding) {
        this.mTopPadding = mTopPadding;
    }

    public int getmBottomPadding() {
        return mBottomPadding;
    }

    public void setmBottomPadding(int mBottomPadding) {
        this.mBottomPadding = mBottomPadding;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    public boolean isFullScreenShade() {
        return isFullScreenShade;
    }

    public void setFullScreenShade(boolean fullScreenShade) {
        this.isFullScreenShade = fullScreenShade;
    }

    public boolean isAddInWindow() {
        return mIsAddInWindow;
    }

    public void setAddInWindow(boolean mIsAddInWindow) {
        this.mIsAddInWindow = mIsAddInWindow;
    }

    public void setGuidanceAnimaEnable(boolean mIsGuidanceAnimaEnable) {
        this.mIsGuidanceAnimaEnable = mIsGuidanceAnimaEnable;
    }

    public boolean IsGuidanceAnimaEnable() {
        return mIsGuidanceAnimaEnable;
    }
}
