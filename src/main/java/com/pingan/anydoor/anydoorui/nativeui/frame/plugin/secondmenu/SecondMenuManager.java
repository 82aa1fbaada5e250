/*
 * Singleton that shows and hides the second-level popup menu for a plugin icon. show reads the
 * PluginInfo tagged on the clicked view and rebuilds the popup, with one MenuItem row per
 * sub-plugin and a background cut from the icon image and blurred. It places the popup with
 * MenuPositioner, adds it to the host view from UIManager, fills in message counts and animates it
 * in through MenuAnimator. hide animates the popup out and removes it in the animation callback,
 * while dismiss removes it at once. The fields rootView, itemContainer, animating, menuShown and
 * hidden carry the popup's state between these calls without locks.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.nativeui.AnydoorView;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.PluginItemView;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewTools;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.module.bizmsg.ADCommonBusinessManager;
import com.pingan.anydoor.sdk.module.bizmsg.model.BizData;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager for second level popup menu.
 */
public class SecondMenuManager {
    private RelativeLayout rootView;
    private MenuLayoutHolder layoutHolder;
    private LinearLayout itemContainer;
    /**
     * Overwritten from R.dimen.rym_pean_padding on every buildMenu; it is static and is also
     * passed to MenuPositioner.
     */
    private static int padding = 4; // 阴影多余出来的padding
    private RelativeLayout.LayoutParams layoutParams;

    private boolean positionTop; // if popup menu is above its parent view or still below its parent view

    private static SecondMenuManager instance;
    /**
     * Only show assigns it, so it keeps the last uid after hide or dismiss.
     */
    private String currentPluginUid = "-1";   // uid of the plugin whose menu was last shown, "-1" if none
    /**
     * True from show until dismiss or the end of the hide animation; isShowing reports it.
     */
    private boolean menuShown = false;

    /** Is menu hidden according to user action */
    private boolean hidden = true;
    /**
     * Set while a show or hide animation runs; hide returns early while it is true.
     */
    private boolean animating = false;

    /**
     * readSubPlugins replaces this list with the one from the tagged PluginInfo; it keeps the
     * previous list when the view has no tag.
     */
    private List<PluginInfo> subPlugins = new ArrayList<>();

    private ViewGroup anydoorView;

    private SecondMenuManager() {
    }

    /**
     * Creates the single instance lazily under a lock on the class.
     */
    public static SecondMenuManager getInstance() {

        synchronized (SecondMenuManager.class) {
            if (instance == null) {
                instance = new SecondMenuManager();
            }
        }
        return instance;
    }

    /**
     * origin must be a PluginItemView, because the cast is unchecked. The image source is tried in
     * order: the ImageView's drawable, then its background, then origin's background. A top-left
     * region is cut from that image to roughly match the target aspect ratio, then blurred.
     */
    private Drawable buildBackground(View origin, int height, int width) {
        if (origin == null)
            return null;

        ImageView icon;
        icon = ((PluginItemView) (origin)).getImageView();
        if (icon == null)
            return null;

        Drawable resultDrawable;
        resultDrawable = icon.getDrawable();
        if (resultDrawable == null) {
            resultDrawable = icon.getBackground();
            if (resultDrawable == null) {
                resultDrawable = origin.getBackground();
            }
        }

        Bitmap bitmap = BitmapHelper.toBitmap(resultDrawable);
        if (bitmap == null)
            return null;

        int srcXscaleLength, srcYscaleLength;
        float xScale;
        // Chooses the side to keep whole. Example: a 150x150 bitmap and a 300x600 target give
        // 45000 <= 90000, so xScale is 0.25 and the region is 75x150; the check below then cuts
        // the 150 to 50.
        if (bitmap.getHeight() * width
                <= bitmap.getWidth() * height) {
            xScale = ((float) bitmap.getHeight()) / height;
            srcXscaleLength = (int) (width * xScale);
            srcYscaleLength = bitmap.getHeight();
        } else {
            xScale = ((float) bitmap.getWidth()) / width;
            srcXscaleLength = bitmap.getWidth();
            srcYscaleLength = (int) (height * xScale);
        }

        // make sure crop bounds in [0, px width/height]
        if (srcXscaleLength >= bitmap.getWidth()) {
            srcXscaleLength = srcXscaleLength / 3;
        }

        if (srcYscaleLength >= bitmap.getHeight()) {
            srcYscaleLength = srcYscaleLength / 3;
        }

        Bitmap result;
        // Only the crop's OutOfMemoryError reaches this catch; blur handles its own allocation
        // failure by returning null, and toDrawable passes that null on.
        try {
            result = Bitmap.createBitmap(bitmap, 0, 0, srcXscaleLength, srcYscaleLength);
            result = BitmapHelper.blur(result);
            return BitmapHelper.toDrawable(result);

        } catch (OutOfMemoryError e) {
            Logger.e("SecondMenu", e.toString());
            return null;
        }
    }

    /**
     * Builds a new MenuLayoutHolder only when rootView is null; show clears rootView before
     * calling, so each show gets a fresh holder. If the view is wider than a quarter of the screen
     * plus 10 px, the menu takes the view's width; otherwise it takes a quarter of the screen plus
     * the view width plus padding. For a 1080 px screen, a 200 px view and padding 4, that is 270
     * + 200 + 4 = 474.
     */
    private void buildMenu(Context context, final View imageView, final String eventId) {
        if (context == null || imageView == null)
            return;

        readSubPlugins(imageView);
        padding = (int) context.getResources().getDimension(R.dimen.rym_pean_padding);  // 阴影多余出来的padding
        if (rootView == null) {
            layoutHolder = new MenuLayoutHolder(context);
            rootView = layoutHolder.getRoot();
            itemContainer = layoutHolder.itemContainer;
            layoutParams = (RelativeLayout.LayoutParams) itemContainer.getLayoutParams();
            int screenWidth = ViewTools.getScreenWidth(context);
            int[] viewlocation = new int[2];
            imageView.getLocationInWindow(viewlocation);// 获得控件在整个窗口的X坐标点
            int width = imageView.getWidth();
            if (width > screenWidth / 4 + 10) {  // item wider than a quarter of the screen
                layoutHolder.itemContainer.getLayoutParams().width = imageView.getWidth();
            } else {
                layoutHolder.itemContainer.getLayoutParams().width = screenWidth / 4 + imageView.getWidth() + padding; // 阴影多余出来的padding
            }
            itemContainer.setLayoutParams(layoutParams);
        }

        itemContainer.removeAllViews();
        // With no sub-plugins, the container and overlay collapse to zero size and the method
        // returns; show still adds and animates the empty root.
        if (subPlugins == null || subPlugins.size() == 0) {
            layoutParams.height = 0;
            itemContainer.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(0, 0);
            rlParams.leftMargin = -15;
            if (ViewConfig.getInstance().isPostionTop())
                rlParams.topMargin = -15;
            layoutHolder.overlay.setLayoutParams(rlParams);

            return;
        }

        for (int i = 0; i < subPlugins.size(); i++) {
            final int index = i;
            MenuItem item = new MenuItem(context);
            final RelativeLayout itemLayout = item.itemLayout;
            TextView alias = item.aliasView;
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) alias.getLayoutParams();
            alias.setLayoutParams(textParams);
            try {
                // TextTruncator shortens the alias with the argument 12; on
                // UnsupportedEncodingException the text is left unset and the error is logged.
                alias.setText(TextTruncator.truncateToWidth(subPlugins.get(index).alias, 12));
            } catch (UnsupportedEncodingException e) {
                Logger.e("SecondMenu", e.toString());
            }
            // Each sub-plugin's 0-based row position is stored as its loc, which the click handler
            // reports.
            subPlugins.get(index).setLoc(String.valueOf(i));
            itemContainer.addView(itemLayout);

            itemLayout.setTag(subPlugins.get(index));
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ClickTimeSpanUtil filters clicks within 500 ms. An accepted click passes the
                    // plugin uid and loc to TDManager, starts hiding the menu and opens the
                    // plugin.
                    if (null != v && !ClickTimeSpanUtil.isFastDoubleClick(500L)) {
                        PluginInfo plugin = (PluginInfo) v.getTag();
                        if (plugin != null) {
                            Map<String, String> mapSubMenuData = new HashMap<>();
                            mapSubMenuData.put("Pluginid", plugin.getPluginUid());
                            mapSubMenuData.put("Loc", plugin.getLoc());
                            TDManager.setTalkingData(eventId, "二级插件点击", mapSubMenuData);
                            hide();
                            ADOpenPluginManager.getInstance().openPlugin(plugin);
                        }
                    }
                }
            });

            // measure(0, 0) means UNSPECIFIED in both directions, giving the rows' natural size.
            // This block sits inside the loop, so size, background and overlay are recomputed
            // after each row, and the last row's pass sets the final values.
            itemContainer.measure(0, 0);
            int height = itemContainer.getMeasuredHeight();
            Drawable d = buildBackground(imageView, height, itemContainer.getMeasuredWidth());
            if (d != null) {
                itemContainer.setBackgroundDrawable(d);
            }
            layoutParams.height = height;
            itemContainer.setLayoutParams(layoutParams);
            // The overlay extends 15 px past the container on each side and 15 px in height. It is
            // shifted 15 px left, and also 15 px up when ViewConfig reports a top position.
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(layoutParams.width + 2 * 15, layoutParams.height + 15);
            rlParams.leftMargin = -15;
            if (ViewConfig.getInstance().isPostionTop()) {
                rlParams.topMargin = -15;
            }
            layoutHolder.overlay.setLayoutParams(rlParams);

            RelativeLayout.LayoutParams rLshape = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
            layoutHolder.shape.setLayoutParams(rLshape);
        }
    }

    private void readSubPlugins(View view) {
        if (view == null) {
            return;
        }
        PluginInfo pluginInfo = (PluginInfo) view.getTag();
        if (pluginInfo != null) {
            subPlugins = pluginInfo.getSubPluginInfos();
        }
    }

    public void show(final Context context, final View v, final String eventId) {

        // Returns with no change for a null context or view, or when the app id equals
        // PLACEHOLDER_APP_ID.
        if (context == null || "PLACEHOLDER_APP_ID".equals(AnydoorInfoInternal.getInstance().appId) || v == null) {
            return;
        }

        animating = true;
        PluginInfo tag = ((PluginInfo) v.getTag());
        if(tag == null) return;
        currentPluginUid = tag.pluginUid;

        anydoorView = UIManager.getInstance().getAnydoorView();
        // Tears down an existing popup without animation before building the new one, so a second
        // tap replaces the menu instead of stacking a second one.
        if(rootView != null){
            clearAnimations();
            anydoorView.removeView(rootView);
            rootView = null;
            itemContainer = null;
        }
        buildMenu(context, v, eventId);
        if (v instanceof PluginItemView) {
            // Only a PluginItemView is repositioned; otherwise positionTop keeps its last value,
            // which also picks the animation pivots.
            positionTop = MenuPositioner.positionPopup(((PluginItemView) v).getImageView(), rootView, padding);
        }
        anydoorView.addView(rootView);

        updateBizCounts();
        menuShown = true;
        hidden = false;

        MenuAnimator.animateShowHide(itemContainer, rootView, true, positionTop, new MenuAnimator.AnimationCallback() {
            @Override
            public void onAnimationFinished(ViewGroup itemContainer, View root, boolean showing) {
                // The show callback only clears animating; menuShown and hidden were already set
                // before the animation started.
                animating = false;
            }
        });
    }

    /**
     * Needs both rootView and itemContainer to be non-null; it stops the root's animation and each
     * row's so removal leaves nothing running.
     */
    private void clearAnimations() {
        rootView.clearAnimation();
        int N = itemContainer.getChildCount();
        for (int id = 0; id < N; id++) {
            View child = itemContainer.getChildAt(id);
            child.clearAnimation();
        }
    }

    /**
     * Hide popup menu
     */
    public void hide() {
        // Ignored when no popup exists or an animation is running. hidden is set at once, but the
        // view is removed only in the animation callback after about 300 ms. After 300 ms the
        // host's frame view is also made non-clickable.
        if (rootView == null || animating)
            return;

        if (!animating) {
            animating = true;
            MenuAnimator.animateShowHide(itemContainer, rootView, false, positionTop, new MenuAnimator.AnimationCallback() {
                @Override
                public void onAnimationFinished(ViewGroup itemContainer, View root, boolean showing) {

                    anydoorView.removeView(rootView);
                    rootView = null;
                    SecondMenuManager.this.itemContainer = null;
                    menuShown = false;
                    animating = false;
                }
            });
            hidden = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((AnydoorView) anydoorView).getFrameView().setClickable(false);
                }
            }, 300);
        } else {
            clearAnimations();
            anydoorView.removeView(rootView);
            rootView = null;
            itemContainer = null;
            menuShown = false;
            animating = false;
        }
    }

    /**
     * Closes the popup at once, without the hide animation.
     */
    public void dismiss() {
        // Unlike hide, this does not check animating and resets all state at once, including
        // hidden.
        if (rootView == null)
            return;
        clearAnimations();
        anydoorView.removeView(rootView);
        rootView = null;
        itemContainer = null;
        menuShown = false;
        animating = false;
        hidden = true;
    }

    public String getCurrentPluginUid() {
        return currentPluginUid;
    }

    public boolean isShowing() {
        return menuShown;
    }

    /**
     * Relies on the MenuItem layout: each row is a RelativeLayout tagged with its PluginInfo, and
     * child 1 is the count view. The count is made visible for plugins with biz data, but its text
     * is set to "(n)" only when the count string is non-empty and not "0".
     */
    private void updateBizCounts() {

        if (itemContainer == null)
            return;

        int N = itemContainer.getChildCount();
        for (int i = 0; i < N; ++i) {
            RelativeLayout child = (RelativeLayout) itemContainer.getChildAt(i);
            TextView count = (TextView) child.getChildAt(1);

            PluginInfo pi = (PluginInfo) child.getTag();
            if (hasBizData(pi)) {
                count.setVisibility(View.VISIBLE);

                BizData bizData = ADCommonBusinessManager.getInstance().getBizDataById(pi.getPluginUid());
                if (bizData != null) {
                    String bizCount = bizData.getDisMsgCount();
                    if (!TextUtils.isEmpty(bizCount)) {
                        if (!"0".equals(bizCount)) {
                            count.setText("(" + bizCount + ")");
                        }
                    }
                }
            }
        }
    }

    private boolean hasBizData(PluginInfo pi) {
        // Checks pluginUid for null before passing it to containsBizDataById.
        return pi != null && pi.pluginUid != null
                && ADCommonBusinessManager.getInstance().containsBizDataById(pi.pluginUid);
    }
}
