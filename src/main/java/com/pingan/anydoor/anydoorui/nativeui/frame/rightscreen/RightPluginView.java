/*
 * Lays out plugin tiles in a three-row grid that fills column by column from left to right, and
 * lets that grid scroll horizontally. onLayout positions each child from the PluginInfo in its
 * tag, records each plugin's right edge in pluginPositions and sets contentWidth, which then
 * bounds scrollTo and fling through getScrollRange. reportVisiblePlugins compares those recorded
 * edges with the current scroll offset, or the fling's final one, to choose which plugins to
 * report. animateRotation drives the pluginRotate property to turn all children about the Y axis.
 * EventBus events are posted when an expand animation ends and one second after a fling settles.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.rightscreen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.pingan.anydoor.anydoorui.nativeui.utils.PluginFitUtils;
import com.pingan.anydoor.anydoorui.nativeui.utils.TalkingDataLogic;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewTools;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RightPluginView extends ViewGroup {

    /**
     * 右侧的item的间距
     */
    private int gap;

    /**
     * 每个item的宽度
     */
    private int pluginWidth;

    /**
     * 横向滚动的scroller
     */
    private Scroller scroller;

    /**
     * 是否正在惯性滚动
     */
    private boolean flinging = false;

    /**
     * Maps each PluginInfo to its right edge in unscrolled content coordinates. It is cleared and
     * refilled on every layout and read by reportVisiblePlugins.
     */
    private Map pluginPositions;

    /**
     * Full screen width, fixed at construction and used as the visible span in
     * reportVisiblePlugins.
     */
    private int screenWidth;

    /* Plugin view default cell width */
    private int cellWidth;

    private int childCount;

    /**
     * When true, onLayout fills each column downward from the top padding instead of upward from
     * the bottom; initialize sets it to false.
     */
    private boolean reversed = false;

    private ObjectAnimator rotateAnimator;

    /**
     * 动画旋转的角度
     */
    private float pluginRotate;


    /**
     * Right edge of the last tile laid out, raised to at least the view width. It is zero until
     * the first layout.
     */
    private int contentWidth = 0;

    /**
     * 构造函数,里面初始化数据
     *
     * @param context
     */
    public RightPluginView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Velocity is negated so that a leftward swipe (negative velocityX) increases scrollX. The
     * fling is bounded by the current scroll range, and the flag tells computeScroll to post the
     * settle event when the fling ends.
     */
    public synchronized void fling(float velocityX) {
        flinging = true;
        int[] rang = getScrollRange();
        if (scroller != null) {
            scroller.fling(getScrollX(), 0, -(int) (velocityX), 0, rang[0], rang[1], 0, 0);
            invalidate();
        }
    }

    /**
     * forceFinished leaves flinging set, so the next computeScroll still posts the settle event.
     */
    public void stopFling() {
        if (scroller != null) {
            scroller.forceFinished(true);
        }
    }

    /**
     * 内容区域的翻转动画
     *
     * @param expand
     */
    public final void animateRotation(final boolean expand) {
        // Expanding animates from 0 to 1 over 400 ms and collapsing from 1 to 0 over 200 ms.
        // ObjectAnimator applies each value through setPluginRotate.
        if (expand) {
            rotateAnimator = ObjectAnimator.ofFloat(this, "pluginRotate", 0, 1);
            rotateAnimator.setDuration(400);
        } else {
            rotateAnimator = ObjectAnimator.ofFloat(this, "pluginRotate", 1, 0);
            rotateAnimator.setDuration(200);
        }

        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the end of an expand posts EVENT_PLUGIN_ANIM_FINISH, and it does so through
                // the view's message queue rather than inside the listener callback.
                if (expand) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            //旋转完成之后发送eventBus通知
                            EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_PLUGIN_ANIM_FINISH, expand));
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        rotateAnimator.start();
    }

    /**
     * 判断动画是否仍在执行中
     *
     * @return whether the animation is running or not
     */
    public boolean isAnimating() {
        return (rotateAnimator != null && rotateAnimator.isRunning());
    }

    /**
     * 获取翻转值
     *
     * @return rotate degree
     */
    public float getPluginRotate() {
        return pluginRotate;
    }

    /**
     * 设置翻转值rotateY 的度数是90度
     *
     * @param rotate
     */
    public void setPluginRotate(float rotate) {
        pluginRotate = rotate;
        // Maps the 0 to 1 fraction onto 0 to 90 degrees; for example, 0.5 turns every child 45
        // degrees.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            view.setRotationY(rotate * 90);
        }
    }

    /**
     * 当前屏幕显示的plugin
     */
    public void reportVisiblePlugins(int type) {
        //没有添加
        if (pluginPositions == null || pluginPositions.size() == 0) return;
        //需要数据上报的item
        ArrayList<PluginInfo> pluginInfos = new ArrayList<>();
        int curScrollX = 0;
        // A fling report uses the scroller's final X, where the fling will come to rest, instead
        // of the current offset.
        if (TalkingDataLogic.TYPE_FLING == type) {
            //滚动结束时的位置
            curScrollX = scroller.getFinalX();
        } else {
            //实时的位置
            curScrollX = getScrollX();
        }
        //最后一个item可见的绝对位置
        final int lastLeft = screenWidth + curScrollX + cellWidth / 2;
        // Worked example with screenWidth 1080, cellWidth 200, gap 20 and scroll 300: lastLeft =
        // 1080 + 300 + 100 = 1480 and theoryRight = 200 - 100 - 20 = 80. A single tile with its
        // right edge at 400 is reported, since 400 <= 1480 and 400 - 300 = 100 >= 80. A double
        // tile at the same spot needs 280 and is not reported.
        final int theoryRight = cellWidth - cellWidth / 2 - gap;
        for (Object o : pluginPositions.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            PluginInfo pi = (PluginInfo) entry.getKey();
            int right = (Integer) entry.getValue();
            // A double-width tile must show one extra cell's width on screen.
            int theoryColWidth = pi.colSpan.equals("2") ? cellWidth + theoryRight : theoryRight;
            // A tile counts as visible when its right edge is at most half a cell past the
            // screen's right side and at least theoryColWidth to the right of the scroll position.
            if (right <= lastLeft && (right - curScrollX) >= theoryColWidth) {
                pluginInfos.add(pi);
            }
        }
        // The collected list is handed to TalkingDataLogic even when it is empty.
        TalkingDataLogic.setTalkingData(pluginInfos, 3, "square");
    }


    @Override
    public void scrollTo(int x, int y) {
        // The offset is clamped to the range from 0 to contentWidth minus the view width.
        final int[] range = getScrollRange();
        if (x < range[0]) x = range[0];
        if (x > range[1]) x = range[1];
        if (x == getScrollX()) return;
        super.scrollTo(x, y);
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame applies its position through the clamping scrollTo.
        // After it finishes, and only if it was a fling, the flag is cleared once and
        // EVENT_CHECK_NEW_PLUGIN_ANIMA is posted 1000 ms later.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (flinging) {
            flinging = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_CHECK_NEW_PLUGIN_ANIMA, "RightPluginView comp"));
                }
            }, 1000);
        }
    }

    /**
     * 当view从父布局移除的时候,移除动画监听
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listeners stops an animation that ends after detach from posting the finish
        // event.
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int maxHeight = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View v = getChildAt(i);
            measureChildWithMargins(v, widthMeasureSpec, 0, heightMeasureSpec, 0);
            maxHeight = Math.max(v.getMeasuredHeight(), maxHeight);
        }

        // At most three rows are counted. For example, a tallest child of 200 with a gap of 20
        // gives 640 for five children and 420 for two. With no children the result is -gap, which
        // is clamped to 0 before padding is added.
        final int height = (childCount >= 3 ? maxHeight * 3 + gap * 2 : maxHeight * childCount + gap * (childCount - 1));
        setMeasuredDimension(width, (height >= 0 ? height : 0) + getPaddingBottom() + getPaddingTop());
    }

    /**
     * 布局的时候摆放item
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // baseLine is the top of the bottom row. In the default, non-reversed mode filling starts
        // there and moves up one row (pluginWidth + gap) per tile.
        int baseLine = getHeight() - pluginWidth - getPaddingBottom(); // Line for list item that below alone
        int upperLine = reversed
                ? getPaddingTop()
                : baseLine;
        // lowerLine is the top of the last row a column fills, two rows away from upperLine;
        // reaching it starts a new column.
        int lowerLine = serialBase();

        int left = gap;
        int top = upperLine;
        // Row height is pluginWidth, and cellWidth equals pluginWidth, so single tiles are square.
        int right, bottom = top + pluginWidth;
        int leftBuf = left;
        int left2 = left;
        int top2 = top;
        int totalColWidth = 0;
        // 解析失败时沿用上一个item的列宽
        int colWidth = 0;
        childCount = getChildCount();
        View v;
        // Positions are rebuilt from scratch on every layout.
        if (null != pluginPositions) {
            pluginPositions.clear();
        } else {
            pluginPositions = new HashMap();
        }
        for (int i = 0; i < childCount; i++) {

            v = getChildAt(i);
            PluginInfo pi = (PluginInfo) v.getTag();

            // A child without a PluginInfo tag ends the layout; it and all later children are
            // neither positioned nor recorded.
            if (pi == null) {
                break;
            }
            try {
                colWidth = Integer.parseInt(pi.getColSpan());
            } catch (Exception ex) {
                Logger.e("RightPluginView", ex);
            }
            totalColWidth += colWidth;
            final boolean isDoubleCol = (colWidth == 2);
            // A double tile spans two cells plus the gap between them; for example, cellWidth 200
            // and gap 20 give a width of 420.
            right = left + cellWidth * colWidth + (isDoubleCol ? gap : 0);
            pluginPositions.put(pi, right);
            v.layout(left, top, right, bottom);
            contentWidth = right;
            // left2 and top2 remember where the latest double tile started, and later moves
            // measure from them.
            if (isDoubleCol) {
                left2 = left;
                top2 = top;
            }
            // Trace with single tiles only, starting at left = gap: tiles 0, 1 and 2 go to
            // upperLine, one row up, and lowerLine. At tile 2 totalColWidth reaches 3, so top
            // returns to upperLine and left advances by cellWidth + gap, which starts the next
            // column.
            boolean newCol = (top == lowerLine);
            if (newCol) {
                top = top2 + (reversed ? pluginWidth + gap : -pluginWidth - gap);
                // Whenever the number of cells so far is a multiple of 3, the next column restarts
                // at upperLine.
                if (totalColWidth % 3 == 0) {
                    top = upperLine;
                }
            } else {
                top += (reversed ? pluginWidth + gap : -pluginWidth - gap);
            }
            bottom = top + pluginWidth;
            if (newCol) {
                if (isDoubleCol) {
                    // After a double tile, the next column skips both of its cells and two gaps.
                    leftBuf = left2 + cellWidth * 2 + gap * 2;
                } else {
                    if (top == upperLine) {
                        leftBuf = left + cellWidth + gap;
                    } else {
                        leftBuf = left2 + cellWidth + gap;
                    }
                }
                left = leftBuf;
            }
        }

        // Raising contentWidth to the view width keeps the upper scroll bound at 0 or above when
        // the content is narrower than the view.
        if (contentWidth < getWidth()) {
            contentWidth = getWidth();
        }
    }

    private int[] getScrollRange() {
        return new int[]{0, contentWidth - getWidth()};
    }

    /**
     * In default mode this is baseLine minus two rows of pluginWidth + gap, which is the top row.
     * When reversed it is the third row counted from the top padding.
     */
    private int serialBase() {
        return reversed
                ? getPaddingTop() + pluginWidth * 2 + gap * 2
                : getHeight() - pluginWidth - getPaddingBottom() - pluginWidth * 2 - gap * 2;
    }

    /**
     * *************************************************************************
     * Private Methods
     * **************************************************************************
     */

    /**
     * 初始化数据
     */
    private void initialize() {
        reversed = false;
        // Tile size and gap come from PluginFitUtils, and cellWidth is set equal to the tile
        // width.
        gap = PluginFitUtils.getInstance().getPluginGapPx();
        pluginWidth = PluginFitUtils.getInstance().getPluginWidthPx();
        screenWidth = ViewTools.getScreenWidth(getContext());
        cellWidth = pluginWidth;
        LinearInterpolator interpolator = new LinearInterpolator();
        // Linear interpolation is used for the fling scroller.
        scroller = new Scroller(getContext(), interpolator);
        setClipToPadding(false);
        setClipChildren(false);
        pluginPositions = new HashMap();
    }

}
