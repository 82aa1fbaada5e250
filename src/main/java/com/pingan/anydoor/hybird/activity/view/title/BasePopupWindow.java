/*
 * Subclasses pass their inflated content to the constructor and look up its views through
 * findView.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 铺满窗口、可获得焦点的弹窗, 子类通过findView查找内容中的控件
 */
public class BasePopupWindow extends PopupWindow {

    protected View contentView;

    public BasePopupWindow(View contentView) {
        // The last argument makes the popup focusable, so it takes key input such as back presses.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.contentView = contentView;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected View findView(int id) {
        return contentView.findViewById(id);
    }
}
