/*
 * Builds a vertical panel holding the app list (AppMaskView) and a PCenterView, stacked in an
 * order set by ViewConfig's top/bottom position. A horizontal scroll, clamped to [0, width] and
 * animated through a Scroller and computeScroll, sets the width and alpha of the arc view inside
 * PCenterView. Whether the arc is visible depends on three things: the arcEnabled flag (set by
 * EventBus type 7), the centre plugin row's scroll offset, and the current screen. While attached,
 * the view listens on EventBus and keeps the download observer registered.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.module.app.AnyDoorDownloadManager;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app.AppMaskView;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.pcenter.PCenterView;
import com.pingan.anydoor.anydoorui.nativeui.maskview.ArcMaskView;
import com.pingan.anydoor.anydoorui.nativeui.utils.PluginFitUtils;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

/**
 * 仪表盘：包含滴滴弧和Pcenter
 */
public class ADLeftScreenView extends LinearLayout {
    private ScrollListener scrollListener;
    private PCenterView pCenterView;
    private AppMaskView appMaskView;

    /**
     * Holds the animation started by smoothScrollTo; computeScroll reads positions from it on each
     * frame.
     */
    private Scroller mScroller;
    // PCenter区域总宽度
    private int pCenterWidth = 0;
    // 是否显示弧形View
    private boolean arcEnabled = true;
    // 中间插件行的横向滚动位置
    private int centerPluginScrollX = 0;

    public ADLeftScreenView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        setOrientation(VERTICAL);

        scrollListener = null;
        mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        float arcWidth = getContext().getResources().getDimension(R.dimen.rym_arcview_dis);

        // 小米（MI NOTE Pro）使用单独的PCenter宽度
        if (Build.MODEL.equals("MI NOTE Pro")) {
            // Only an exact match on Build.MODEL gets this dimension; every other model uses the
            // one below.
            pCenterWidth = (int) getContext().getResources().getDimension(R.dimen.rym_pcenter_width_for_xiaomi);
        } else {
            pCenterWidth = (int) getContext().getResources().getDimension(R.dimen.rym_pcenter_width);
        }
        //允许子View绘制到边界外
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);

        boolean postionTop = ViewConfig.getInstance().isPostionTop();
        mScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());

        // Top position puts PCenterView first and the app list under it; otherwise the app list
        // comes first, so PCenterView sits at the bottom edge.
        if (postionTop) {
            // PCenterView
            int width = PluginFitUtils.getInstance().getPluginWidthPx();
            pCenterView = new PCenterView(getContext(), width);
            pCenterView.setClipChildren(false);
            pCenterView.setClipToPadding(false);
            LayoutParams PCenterParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            PCenterParams.gravity = postionTop ? Gravity.TOP : Gravity.BOTTOM;
            addView(pCenterView, PCenterParams);

            // Height 0 with weight 1 gives the app list all vertical space that remains after
            // PCenterView wraps its content.
            LayoutParams AppMaskParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            AppMaskParams.weight = 1.0f;

            appMaskView = new AppMaskView(getContext());
            addView(appMaskView, AppMaskParams );

        } else {

            LayoutParams AppMaskParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            AppMaskParams.weight = 1.0f;

            appMaskView = new AppMaskView(getContext());
            addView(appMaskView, AppMaskParams );

            int width = PluginFitUtils.getInstance().getPluginWidthPx();
            pCenterView = new PCenterView(getContext(), width );
            pCenterView.setClipChildren(false);
            pCenterView.setClipToPadding(false);
            LayoutParams PCenterParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            PCenterParams.gravity = postionTop ? Gravity.TOP : Gravity.BOTTOM;
            addView(pCenterView, PCenterParams);

        }

    }

    public void setOnScrollListener(ScrollListener l) {
        this.scrollListener = l;
    }

    public boolean isAtStart() {
        return getScrollX() == 0;
    }

    /**
     * Clamps x to [0, getWidth()] before scrolling, then scales the arc linearly with it: width
     * 1000, maxWidth 200 and x 250 give an arc width of 50. y is passed through unclamped.
     */
    public void scrollTo(int x, int y) {
        int left = 0, right = getWidth();

        if (x < left) {
            x = left;
        } else if (x > right) {
            x = right;
        }

        super.scrollTo(x, y);

        ArcMaskView arcView = null;
        if (pCenterView != null) {
            arcView = pCenterView.getArcView();
        }

        if (arcView != null) {
            int maxWidth = arcView.getMaxWidth();
            // The float cast avoids integer division, which would give 0 for every x below the
            // width.
            arcView.setArcWidth((float) x / getWidth() * maxWidth);
            updateArcAlpha();
        }

    }

    /**
     * Passes true only when scrollX equals the width exactly; a scrollX of 999 out of 1000 still
     * passes false.
     */
    public void updateArcAlpha() {
        int customized_x = getScrollX();
        ArcMaskView arcView = null;
        if (pCenterView != null) {
            arcView = pCenterView.getArcView();
        }
        if (arcView == null) return;
        if (customized_x == getWidth() - 0) {   //滴滴弧完全打开
            arcView.setAlpha(true);
        } else {
            arcView.setAlpha(false);
        }
    }

    /**
     * Both ends are excluded, so a scrollX of 0 or of the full width returns false.
     */
    public boolean isPartiallyScrolled() {
        int customized_x = getScrollX();
        return customized_x < getWidth() && customized_x > 0;
    }
    //滚动距离是否未过半
    public boolean isPastHalf() {
        // Uses integer halving: width 1001 gives 500, so a scrollX of 500 returns false.
        return getScrollX() < getWidth()/2;
    }

    @Override
    public void computeScroll() {
        // While the Scroller is still running, each step goes through the clamped scrollTo, which
        // also updates the arc. postInvalidate then asks for another frame so that this method
        // runs again.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pCenterView != null) {
            // Recomputed on every measure pass, so the arc follows size changes.
            pCenterView.setArcViewRealWidth(getMeasuredWidth() - pCenterWidth);
        }

    }

    /**
     * Type 7 with a true Boolean shows the arc again and re-checks visibility. A null or false
     * param hides it and clears arcEnabled, so a later updateArcVisibility keeps it hidden.
     */
    public void onEventMainThread(AppEvent event) {
        if (event.getType() == 7) {
            if (event.getParam() != null && (boolean) event.getParam()) {
                arcEnabled = true;
                updateArcVisibility();
            } else {
                arcEnabled = false;
                setArcViewVisible(INVISIBLE);
            }
        }
    }

    /**
     * Stops any running animation so the new one starts from the current scrollX. A zero delta
     * returns without animating, a negative duration becomes 300 ms, and a zero duration is kept
     * as it is. invalidate() starts the computeScroll loop.
     */
    public void smoothScrollTo(int destX, int duration) {
        if (mScroller != null) {
            mScroller.forceFinished(true);
        }

        int scrollX = getScrollX();
        int delta = destX - scrollX;

        if (delta == 0) return;

        if (duration < 0) {
            duration = 300;//default
        }

        mScroller.startScroll(scrollX, 0, delta, 0, duration);
        invalidate();
    }

    /**
     * Returns early on an unchanged value, so repeated scroll callbacks don't redo the visibility
     * check.
     */
    public void setCenterPluginScrollX(int centerPluginScrollX) {
        if (this.centerPluginScrollX == centerPluginScrollX) return;
        this.centerPluginScrollX = centerPluginScrollX;
        updateArcVisibility();
    }

    /**
     * Shows the arc only when it is enabled, centerPluginScrollX is below 11 and the current screen is 2. On
     * screen 1 the current visibility is left untouched. Every other case hides it.
     */
    public void updateArcVisibility() {
        if (arcEnabled) {
            if (centerPluginScrollX < 11 && ViewConfig.SCREEN.SCREEN_CENTER == ViewConfig.getInstance().getCurrentScreen()) {
                setArcViewVisible(VISIBLE);
                return;
            }
            if (ViewConfig.SCREEN.SCREEN_LEFT == ViewConfig.getInstance().getCurrentScreen()) {
                return;
            }
        }
        setArcViewVisible(INVISIBLE);
    }

    /**
     * Calls setVisibility only when the value changes; if PCenterView or its arc is absent,
     * nothing happens.
     */
    private void setArcViewVisible(int visibility) {
        ArcMaskView arcView = null;

        if (pCenterView != null) {
            arcView = pCenterView.getArcView();
        }

        if (arcView != null && visibility != arcView.getVisibility()) {
            arcView.setVisibility(visibility);
        }
    }

    /**
     * After 500 ms, the first run only clears the first-install flag that AppItemView.setViewData
     * reads. Later runs post a type 6 event so that item views re-check their install state. The
     * app list is scrolled to its anchored edge at once.
     */
    public void resetScroll() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean firstInstall = PreferencesUtils.getBoolean(getContext(), "sdk_first_install", true);
                if (firstInstall) {
                    PreferencesUtils.putBoolean(getContext(), "sdk_first_install", false);
                } else {
                    EventBus.getDefault().post(new AppEvent(6, false));
                }
            }
        }, 500L);

        if(ViewConfig.getInstance().isPostionTop()){
            appMaskView.fullScroll(View.FOCUS_UP);
        }else {
            appMaskView.fullScroll(View.FOCUS_DOWN);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The download job and observer are set up on every attach, and the observer is removed on
        // detach. The EventBus registration is what delivers type 7 events to onEventMainThread.
        AnyDoorDownloadManager.getInstance().initDownloadJob();
        AnyDoorDownloadManager.getInstance().registerDownloadObserver();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnyDoorDownloadManager.getInstance().unRegisterDownloadObserver();
        EventBus.getDefault().unregister(this);
    }

    public interface ScrollListener {
    }
}
