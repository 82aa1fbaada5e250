/*
 * Gives each screen a vertical root with the app background and a 10dp side padding worked out
 * once when the view is built. Subclasses call createContentLayout to get a scrollable vertical
 * column and applyPadding to inset their views.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DisplayUtil;

public abstract class BaseActivityView extends LinearLayout {
    /**
     * Pixel value of 10dp. Both constructors set it in initView, so it is ready before any
     * applyPadding call.
     */
    private int padding;

    public BaseActivityView(Context context) {
        super(context);
        initView(context);
    }

    public BaseActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 创建内容区域<br>
     * 初始化到View中，并返回于其相等的LinearLayout对象。
     */
    protected final LinearLayout createContentLayout() {
        ScrollView sv = new ScrollView(getContext());
        // fillViewport stretches the inner layout to at least the ScrollView's height when the
        // content is short. Each call to this method appends another ScrollView to this view.
        sv.setFillViewport(true);
        addView(sv, DisplayUtil.MATCH_PARENT_PARAMS);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        sv.addView(layout, DisplayUtil.MATCH_PARENT_PARAMS);
        return layout;
    }

    /**
     * 初始化但当前对象
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.app_bg));
        padding = DisplayUtil.dpToPx(10.0F);
    }

    /**
     * 给一个View加上默认的padding
     */
    protected final void applyPadding(View view) {
        view.setPadding(padding, 0, padding, 0);
    }

}
