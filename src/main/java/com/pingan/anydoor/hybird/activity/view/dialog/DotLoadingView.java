/*
 * Shows six dot images and makes them hop one at a time, in order, in an endless loop while the
 * view is on screen. onFinishInflate collects the dots in list order and builds one shared
 * TranslateAnimation. onVisibilityChanged starts that animation on the dot at dotIndex. The
 * animation's end listener then clears the finished dot, moves dotIndex to the next dot (wrapping
 * to zero) and starts the same animation there. The animating flag is the state that keeps this
 * chain running.
 */
package com.pingan.anydoor.hybird.activity.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.anydoor.anydoormain.R;

import java.util.ArrayList;

public class DotLoadingView extends LinearLayout {

    /**
     * 当前动画的点的索引
     */
    private int dotIndex = 0;
    /**
     * 是否正在执行动画
     */
    private boolean animating = false;
    /**
     * 点元素的集合
     */
    private ArrayList<ImageView> dotViews = new ArrayList<ImageView>();
    /**
     * Kept so that setupAnimation can pass it to pxToDp once inflation has finished.
     */
    private Context context;
    /**
     * 点的跳动动画
     */
    private TranslateAnimation animation;

    /**
     * Assigned in every constructor before the layout is inflated; pxToDp reads its density.
     */
    private DisplayMetrics metrics;

    public DotLoadingView(Context context) {
        super(context);

        this.context = context;
        metrics = getResources().getDisplayMetrics();

        inflateLayout(context);

    }

    public DotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        metrics = getResources().getDisplayMetrics();
        inflateLayout(context);
    }

    public DotLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        metrics = getResources().getDisplayMetrics();

        inflateLayout(context);
    }

    /**
     * Inflates the dot layout into this view with the given context; any context will do.
     */
    private void inflateLayout(Context context) {
        inflate(context, R.layout.layout_dot_loading,
            this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The dots are looked up by id, so the inflated layout must contain all six ids.
        ImageView dot1 = (ImageView) findViewById(R.id.dot_1);
        ImageView dot2 = (ImageView) findViewById(R.id.dot_2);
        ImageView dot3 = (ImageView) findViewById(R.id.dot_3);
        ImageView dot4 = (ImageView) findViewById(R.id.dot_4);
        ImageView dot5 = (ImageView) findViewById(R.id.dot_5);
        ImageView dot6 = (ImageView) findViewById(R.id.dot_6);

        // Insertion order sets the hop order, dot_1 first, and dotIndex is a position in this
        // list.
        dotViews.add(dot1);
        dotViews.add(dot2);
        dotViews.add(dot3);
        dotViews.add(dot4);
        dotViews.add(dot5);
        dotViews.add(dot6);

        setupAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The dots hop while the view is shown; once hidden the chain stops after the current dot.
        if (isShown() && !animating && animation != null) {
            // The flag is set before the start so that onAnimationEnd continues the chain. The
            // !animating check stops a repeated visibility change while shown from starting a
            // second chain on the same animation object.
            animating = true;
            // Resumes at dotIndex rather than at zero. A hide leaves the index on the dot that was
            // hopping, so that dot hops again first.
            dotViews.get(dotIndex).startAnimation(animation);
        } else if (!isShown()) {
            // Only the flag is cleared and the running hop is not cancelled; its end callback sees
            // false and does not advance.
            animating = false;
        }
    }

    /**
     * 配置点的跳动动画,单程持续100毫秒,往返一次
     */
    private void setupAnimation() {
        // The offset goes through pxToDp, which divides by density. At density 2, -70 gives -35 +
        // 0.5 = -34.5, and the cast truncates that to -34 px.
        animation = new TranslateAnimation(0, 0, 0, pxToDp(context, -70));

        // Each way takes 100 ms, and REVERSE with one repeat plays up then back, so each dot takes
        // 200 ms.
        animation.setDuration(100);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);

        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (animating) {
                    dotIndex++;
                    if (dotIndex > 0) {
                        // Removes the finished animation from the dot before the shared instance
                        // is started on the next one.
                        dotViews.get(dotIndex - 1).clearAnimation();
                    }
                    // With six dots, the end of dot 5 raises the index to 6, clears dot 5, and
                    // wraps the index back to 0.
                    if (dotIndex == dotViews.size()) {
                        dotIndex = 0;
                    }

                    // The same TranslateAnimation instance is reused for every dot, so only one
                    // dot moves at a time.
                    dotViews.get(dotIndex).startAnimation(animation);
                }
            }
        });
    }

    /**
     * 将数值除以屏幕密度后四舍五入取整
     *
     * @param context
     * @param px
     * @return
     */
    private int pxToDp(Context context, float px) {
        // For positive input the +0.5f rounds to the nearest integer: 70 at density 2 gives 35.5,
        // which the cast truncates to 35. The result is used as a pixel offset.
        return (int) ((px / metrics.density) + 0.5f);
    }
}
