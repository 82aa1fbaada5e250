/*
 * Lays plugin child views out in one bottom-aligned horizontal row, scrolls the row with a
 * Scroller fling, and drives a rebound Spring that rotates and shifts children around a center
 * index to give a fold effect. fling starts the scroller, picks centerIndex from the scroller's
 * final X and toggles the spring target. computeScroll advances the scroll and, once the fling
 * ends, sends the spring back toward 0 unless pauseSpring has paused it. onSpringUpdate applies
 * rotation and translation on each spring frame, and on every second frame whose value reads
 * exactly 0.0 it schedules a report of the visible plugins. layoutChildren rebuilds
 * pluginPositions, the right edges that reportVisiblePlugins reads, while fold separately
 * translates the first visibleCount children by a given offset.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.pingan.anydoor.anydoorui.nativeui.utils.PluginFitUtils;
import com.pingan.anydoor.anydoorui.nativeui.utils.TalkingDataLogic;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewTools;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CenterPluginFoldView extends ViewGroup implements SpringListener {

    private Spring spring; // 弹簧

    private Scroller scroller; // 滚动计算辅助

    private boolean flinging = false; // 是否在fling

    /**
     * toggleSpringTarget reads this flag to pick the end value (true gives 1, false gives 0) and
     * then flips it; init starts it at true.
     */
    private volatile boolean unfolded; // 折叠过程标记

    private boolean springPaused; // 折叠过程暂停标记

    private double savedSpringValue; // 折叠过程暂停时存下的spring当前值

    private int screenWidth; // 屏幕宽

    private int pluginWidth; // 单个插件宽

    /**
     * Rebuilt on every layout; it is a HashMap, so equal PluginInfo keys collapse into one entry
     * and iteration order is not the child order.
     */
    private Map pluginPositions; // 全部插件的右边界x(key为插件对象)

    private int pluginGap = 0; // 插件间距

    private boolean alignTop = false; // 全部插件是否按顶对齐

    /**
     * Computed in floating point, so a zero y velocity gives Infinity, or NaN when both velocities
     * are zero.
     */
    private float flingRatio; // 快速滑动的x、y方向速度的比率

    private OnScrollListener scrollListener; // 滚动监听器

    private long springRestCount = 0; // 弹簧结束计数

    private int contentWidth = 0; // 一行插件的总宽度

    private int centerIndex = 0; // 居中Item的索引

    /**
     * Holds the last offset fold applied; calling fold again with the same value does nothing.
     */
    private int foldX = 0; // translation合并向量

    /**
     * Set by layoutChildren to the count of children whose running width fits in screenWidth, plus
     * one.
     */
    private int visibleCount = 0; // 可见插件数

    public CenterPluginFoldView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Returns true only when a running scroll was actually aborted.
     */
    public boolean stopScroll() {
        boolean rtn = false;
        if (scroller != null) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                rtn = true;
            }
        }
        return rtn;
    }

    public void reportVisiblePlugins(int reqSrc) {
        if (pluginPositions == null || pluginPositions.size() == 0) {
            return;
        }
        // 报送所有可见插件
        ArrayList<PluginInfo> reportPlugins = new ArrayList<>();
        int isReal = 2;
        // During a fling the scroll is still moving, so the left edge is taken from where the
        // scroller will stop.
        int screenLeft = (TalkingDataLogic.TYPE_FLING == reqSrc) ? scroller.getFinalX() : getScrollX();
        // Adding half a plugin width lets a plugin that sticks out past the right edge by up to
        // half its width still count as visible.
        int screenRight = screenLeft + screenWidth + (pluginWidth) / 2;

        Iterator iterator = pluginPositions.entrySet().iterator();
        // Example: pluginWidth 200 and gap 20 give 200 - 100 - 20 = 80, so a plugin whose right
        // edge lies less than 80 px right of screenLeft is skipped; a colSpan "2" plugin needs
        // 280.
        int maxLeftVisible = pluginWidth - (1) * pluginWidth / 2 - pluginGap;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            PluginInfo plugin = (PluginInfo) entry.getKey();
            int pluginRight = (Integer) entry.getValue();
            int maxLeftSpan = 0;
            if (plugin != null && plugin.colSpan != null && plugin.colSpan.equals("2")) {
                maxLeftSpan = maxLeftVisible + pluginWidth;
            } else {
                maxLeftSpan = maxLeftVisible;
            }
            // 左边的超过屏幕一半宽时，认为自身滑出屏幕左侧，不上报
            if (pluginRight > screenRight || pluginRight - screenLeft < maxLeftSpan) {
                continue;
            }
            reportPlugins.add(plugin);
        }
        TalkingDataLogic.setTalkingData(reportPlugins, isReal, "line");
    }

    @Override
    public void computeScroll() {
        final Scroller scrl = scroller;
        if (scrl.computeScrollOffset()) {
            scrollTo(scrl.getCurrX(), scrl.getCurrY());
            postInvalidate();  // Keep on drawing until the animation has finished.
        } else {
            // flinging is cleared here, so the end-of-fling steps run once per fling.
            if (flinging) {
                flinging = false;
                if (getScrollX() == 0) {
                    EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_SINGLE_LINE_SCROLLED_TO_LEFT, false));
                }
                if (!springPaused) {
                    // 滑动结束后，开始弹簧折叠。
                    unfolded = false;
                    toggleSpringTarget();
                }
            }
        }
    }

    public void fold(int foldX, int duration) {
        // 先清空spring值
        if (spring != null) {
            spring.setCurrentValue(0d);
            spring.removeAllListeners();
        }
        // 两次foldX相同或弹簧未归零时不执行fold动画
        if (foldX == this.foldX || (spring != null && spring.getCurrentValue() != 0d)) {
            Logger.d("CenterPluginView", "No need to fold!");
            return;
        }
        // 首先记录合力向量方向（向左向右）
        int viewWidth = getWidth();
        this.foldX = foldX;
        // 以向量合力进行折叠
        float foldFactor = (float) foldX / (float) viewWidth;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            child.clearAnimation();
            // Animations are cleared on every child, but only the first visibleCount children are
            // moved.
            if(i >= visibleCount){
                // 只处理一页内可见的插件
                continue;
            }

            // With foldX equal to -viewWidth the factor is -1 and the translation works out to
            // minus the child's right edge, so the child ends just off the left side.
            if(foldX==-viewWidth){
                int foldOpt = foldX >= 0 ? 1 : -1;
                int foldXBasis = foldX < 0 ? 0 : viewWidth;
                int foldDistance = foldXBasis - child.getRight();
                child.setTranslationX(foldOpt * foldFactor * foldDistance);
                if (!Build.MODEL.startsWith("MHA-AL00")) {// MHA-AL00 机型不做旋转
                    child.setRotationY(60 * Math.abs(foldFactor));
                }
            } else {
                int foldOpt = foldX >= 0 ? 1 : -1;
                // foldX非负时以屏幕右边线为折叠基准点，否则以屏幕左边线为基准点
                int foldXBasis = (foldX >= 0) ? viewWidth : 0;
                int foldDistance = foldXBasis - child.getLeft();
                child.setTranslationX(foldOpt * foldFactor * foldDistance);
                if (!Build.MODEL.startsWith("MHA-AL00")) {// MHA-AL00 机型不做旋转
                    child.setRotationY(60 * Math.abs(foldFactor));
                }
            }

        } // end of for loop
    }

    public int getFoldX() {
        return foldX;
    }

    public boolean hasOverflow() {
        return contentWidth > getWidth();
    }

    public synchronized int fling(float velocityX, float velocityY) {
        // 记录x与y方向速度之比的绝对值
        flingRatio = Math.abs((velocityX) / (velocityY));
        int[] range = getScrollRange();
        flinging = true;
        int finalX = 0;
        if (scroller != null) {
            // 以一半的速度进行fling
            scroller.fling(getScrollX(), 0, -(int)(velocityX * 0.5), 0, range[0], range[1], 0, 0);
            finalX = scroller.getFinalX();
        }
        // 找当前自动停留的居中Item
        updateCenterIndex();
        // 在这里把spring接上
        double value = spring.getCurrentValue();
        // Removing then adding the listener leaves this view as the spring's single listener; the
        // true argument keeps the current value while setting the spring at rest before a new
        // target is chosen.
        spring.removeAllListeners();
        spring.addListener(this);
        spring.setCurrentValue(value, true);
        toggleSpringTarget();
        invalidate();
        return finalX;
    }

    public void abortFling() {
        if (spring != null) {
            // Forcing the scroller finished lets the next computeScroll take its finished branch,
            // which runs the end-of-fling steps if a fling was in progress.
            scroller.forceFinished(true);
        }
    }

    public synchronized void pauseSpring() {
        // The value is saved on every call, but the spring is stopped and detached only during a
        // fling that is not already paused.
        savedSpringValue = spring.getCurrentValue();
        if (flinging && !springPaused) {
            springPaused = true;
            spring.setAtRest();
            spring.removeAllListeners();
        }
    }

    public synchronized void resumeSpring() {
        if (springPaused && spring != null) {
            spring.addListener(this);
            spring.setCurrentValue(savedSpringValue, true);
            springPaused = false;
            // unfolded is set to false so the toggle targets 0 and children fold back from the
            // saved value.
            unfolded = false;
            toggleSpringTarget();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Example: contentWidth 1500 on a 1000 px view gives range 0..500, so scrollTo(700)
        // becomes 500; the listener hears only real changes.
        int[] range = getScrollRange();
        if (x < range[0]) {
            x = range[0];
        }
        if (x > range[1]) {
            x = range[1];
        }
        // 位置未变化时不重复滚动
        if (x == getScrollX()) {
            return;
        }
        super.scrollTo(x, y);
        if (scrollListener != null) {
            scrollListener.onScroll(x);
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        int childCount = getChildCount();
        // Guards against children having been removed since centerIndex was chosen.
        if (centerIndex >= childCount) {
            return;
        }
        float value = (float) spring.getCurrentValue();
        float absValue = Math.abs(value);
        // Item旋转的幅度
        float foldRatio = flingRatio * absValue * 40;
        // 向左Item拉伸
        float foldDistanceDeltaLeft = 0;// 跨两列插件累计的额外偏移
        // Walks from the center child leftward; each step away from center adds flingRatio * value
        // * 50 px, so one child two steps left with ratio 1 and value 0.5 moves 50 px.
        for(int i = centerIndex; i >= 0 ; i--){
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            child.clearAnimation();
            child.setPivotX(0);
            child.setPivotY(child.getHeight() / 2f);
            if (!Build.MODEL.startsWith("MHA-AL00")) {// MHA-AL00 机型不做旋转
                child.setRotationY(foldRatio);
            }
            if (i != centerIndex) {
                PluginInfo plugin = (PluginInfo) child.getTag();
                if (plugin == null || plugin.colSpan == null) {
                    // A child without a tag or colSpan keeps its rotation, but its translation is
                    // not updated.
                    continue;
                }
                // 跨两列插件的叠压
                if (plugin.colSpan.equals("2")) {
                    // The extra offset accumulates, so it applies to this wide child and to every
                    // child further left.
                    foldDistanceDeltaLeft += (child.getWidth() / 2 + 18) * value;
                }
            }
            // 向左滚回
            child.setTranslationX(flingRatio * (centerIndex - i) * value * 50 + foldDistanceDeltaLeft);
        }
        // 向右Item拉伸
        float foldDistanceDeltaRight = 0;// 跨两列插件累计的额外偏移
        // The right side mirrors the left with negative translation, taking the extra offset from
        // each child's left neighbour.
        for(int i = centerIndex+1; i < childCount; i++){
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            child.clearAnimation();
            child.setPivotX(0);
            child.setPivotY(child.getHeight() / 2f);
            if (!Build.MODEL.startsWith("MHA-AL00")) {// MHA-AL00 机型不做旋转
                child.setRotationY(foldRatio);
            }
            View leftChild = getChildAt(i-1);
            if(leftChild!=null){
                PluginInfo plugin = (PluginInfo) leftChild.getTag();
                // 跨两列插件的叠压
                if (plugin == null || plugin.colSpan == null) {
                    // When the left neighbour has no tag or colSpan, this child's translation is
                    // not updated.
                    continue;
                }
                if (plugin.colSpan.equals("2")) {
                    foldDistanceDeltaRight += (leftChild.getWidth() / 2 + 18) * value;
                }
                // 向右滚回
                child.setTranslationX(-flingRatio * (i - centerIndex) * value * 50 - foldDistanceDeltaRight);
            }
        }
        // 值到1时重新挂接监听并切换弹簧目标
        String valueStr = String.valueOf(value);
        if (valueStr.equals("1.0")) {
            this.spring.removeAllListeners();
            this.spring.addListener(this);
            toggleSpringTarget();
        }
        //上报可见插件
        if(valueStr.equals("0.0")){
            // Each exact 0.0 frame is counted and a report is scheduled on even counts, so only
            // every second such frame reports.
            springRestCount++;
            if(springRestCount != 0 && (springRestCount%2==0)){
                scheduleReport();
            }
        }
    } // end of method onSpringUpdate

    private synchronized void scheduleReport() {
        // The 100 ms delay runs on the view's handler, and the report reads the scroller's final
        // X.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reportVisiblePlugins(TalkingDataLogic.TYPE_FLING);
            }
        }, 100);
    }

    /**
     * Rest, activation and end-state callbacks are unused; all spring work happens in
     * onSpringUpdate.
     */
    @Override
    public void onSpringAtRest(Spring spring) {

    }

    @Override
    public void onSpringActivate(Spring spring) {

    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = getSuggestedMinimumWidth();
        int width = getDefaultSize(minWidth, widthMeasureSpec);
        int maxHeight = 0; // 测量高度
        int count = getChildCount(); // 子 view 数目
        for (int index = 0; index < count; ++index) {
            // 测量每个子 view 的宽和高
            View childView = getChildAt(index);
            // Children must carry MarginLayoutParams, since measureChildWithMargins casts their
            // layout params to that type.
            measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // 得到最大的高度
            maxHeight = Math.max(childView.getMeasuredHeight(), maxHeight);
        }
        // Width follows the spec and height is the tallest child.
        setMeasuredDimension(width, maxHeight);
    } // end of method onMeasure

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
        int count = getChildCount();
        for(int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            childView.setRotationY(85);
        }


        // Each child ends with its pivot at its left edge and no Y rotation, clearing any rotation
        // left by fold or the spring.
        for(int i = 0; i < count; i++) {
            View childView = getChildAt(i);

            childView.setPivotX(0);
            childView.setRotationY(0);
        }
    } // end of method onLayout

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        int childAreaNumber = getChildCount();
        for (int i = 0; i < childAreaNumber; i++) {
            View tempView = getChildAt(i);

            if (null != tempView) {
                tempView.removeCallbacks(null);
                tempView.setOnClickListener(null);
            }
        }
        // After detaching the view has no children and must be refilled before reuse.
        removeAllViews();
    } // end of method onDetachedFromWindow

    private void layoutChildren() {
        // basex为当前累加到的横向位置
        int basex = 0;
        int height = getHeight();
        pluginPositions = new HashMap<>();
        int count = getChildCount(); // 子 view 数目

        visibleCount = 0;
        for (int index = 0; index < count; ++index) {
            // 对每个子 view 进行布局
            View childView = getChildAt(index);
            PluginInfo plugin = (PluginInfo)childView.getTag();
            // Children without a PluginInfo tag are not laid out and do not advance basex.
            if (plugin != null) {
                int thisWidth = childView.getMeasuredWidth();
                int thisHeight = childView.getMeasuredHeight();
                pluginPositions.put(plugin, basex + thisWidth);
                int top = alignTop ? 0 : (height - thisHeight);
                int bottom = alignTop ? thisHeight : height;
                childView.layout(basex, top, basex + thisWidth, bottom);
                // The gap goes after each child but the last. Example: four 300 px children, gap
                // 20, screen 1080 give running ends 320, 640, 960, 1260, so three fit and
                // visibleCount is 4.
                if (index != count - 1) {
                    basex += pluginGap;
                }
                basex += thisWidth;

                //计算一页可显示的数据量（超过只显示一页时不左右折叠气泡）
                if(basex<=screenWidth){
                    visibleCount++;
                }
            } // end of if
        } // end of for
        contentWidth = basex;
        visibleCount = visibleCount + 1;
    } // end of method layoutChildren

    private synchronized void toggleSpringTarget() {
        // With ten or fewer children, or no spring, the target never changes, so the spring fold
        // effect runs only on longer rows.
        if(getChildCount() <= 10 || spring == null){
            return;
        }
        if (unfolded) {
            spring.setEndValue(1d);
        } else {
            spring.setEndValue(0d);
        }
        unfolded = !unfolded;
    }

    private int[] getScrollRange() {
        int[] range = new int[2];
        range[0] = 0;
        // The upper bound is never negative, so a row narrower than the view cannot scroll.
        range[1] = (contentWidth > getWidth()) ? (contentWidth - getWidth()) : 0;
        return range;
    }

    private synchronized void updateCenterIndex() {
        if (getChildCount() <= 0) {
            return;
        }
        centerIndex = 0;
            // 屏幕中心点Screen's X
            int centerFinalX = scroller.getFinalX() + getWidth() / 2;
            int childAreaNumber = getChildCount();
            for (int i = 0; i < childAreaNumber; i++) {
                View tempView = getChildAt(i);
                if (null == tempView) {
                    continue;
                }
                int halfChild = tempView.getWidth() / 2;
                // 子view中心与屏幕中心的距离不超过半宽时视为居中
                if (Math.abs(centerFinalX - (tempView.getLeft() + halfChild)) <= halfChild) {
                    // Children at least four from the end are taken directly; nearer the end a
                    // colSpan "2" child passes the center to the next child, or the one after if
                    // that is also wide.
                    if(i <= childAreaNumber - 4){
                        centerIndex = i;
                        break;
                    }
                    PluginInfo plugin = (PluginInfo) tempView.getTag();
                    // 靠近末尾时跨两列插件的特殊处理
                    if (plugin != null && plugin.colSpan != null) {
                        if (plugin.colSpan.equals("2")) {
                            centerIndex = i+1;
                            // Without a break here the loop goes on, and a later match can
                            // overwrite centerIndex; if nothing matches it stays 0.
                            if(centerIndex < childAreaNumber - 1){
                                View nearView = getChildAt(centerIndex);
                                if (null != nearView){
                                    PluginInfo nearPlugin = (PluginInfo) nearView.getTag();
                                    if (nearPlugin != null && nearPlugin.colSpan != null) {
                                        if (nearPlugin.colSpan.equals("2")){
                                            centerIndex++;
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            centerIndex = i;
                            break;
                        }
                    }
                }
            } // end of outer for

    } // end of method updateCenterIndex

    private void init(Context context) {
        Interpolator interpolator = new AccelerateDecelerateInterpolator();
        scroller = new Scroller(getContext(), interpolator);
        pluginGap = PluginFitUtils.getInstance().getPluginGapPx();
        alignTop = false;
        // The spring uses bounciness and speed of 5 with overshoot clamping off, and this view as
        // its listener.
        spring = SpringSystem.create().createSpring()
                .setSpringConfig(SpringConfig.fromBouncinessAndSpeed(5, 5))
                .setOvershootClampingEnabled(false).addListener(this);
        // Starting at true makes the first toggle target 1.
        unfolded = true;
        springPaused = false;
        screenWidth = ViewTools.getScreenWidth(context);
        pluginWidth = PluginFitUtils.getInstance().getPluginWidthPx();
    }

    public interface OnScrollListener {

        /**
         * Receives the clamped scroll x, and only when it changes.
         */
        void onScroll(int scrollX);

    } // end of interface
}
