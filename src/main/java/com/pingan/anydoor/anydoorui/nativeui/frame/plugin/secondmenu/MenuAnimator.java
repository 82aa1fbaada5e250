/*
 * Runs the open and close animations of the popup menu. animateShowHide scales the root vertically
 * and fades it over 300 ms, pivoting on its top or bottom edge, and reports the end through
 * AnimationCallback. 50 ms later, a Handler runs animateChildren, which slides the item rows in or
 * out by multiples of their own height. SecondMenuManager uses the callback to clear its animating
 * flag after a show, or to remove the root after a hide.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

class MenuAnimator {

    public interface AnimationCallback {
        void onAnimationFinished(ViewGroup itemContainer, View root, boolean showing);
    }

    /**
     * When any argument is null, nothing is animated and the callback is not invoked.
     */
    public static void animateShowHide(final ViewGroup itemContainer,
                                       final View root,
                                       final boolean show,
                                       final boolean positionTop,
                                       final AnimationCallback callback) {

        if (itemContainer == null || root == null || callback == null)
            return;

        float fromScale = 1.0f, toScale = 0.0f, fromAlpha = 1.0f, toAlpha = 0.0f;
        if (show) {
            fromScale = 0.0f;
            toScale = 1.0f;
            fromAlpha = 0.0f;
            toAlpha = 1.0f;
        }

        ScaleAnimation scale = createScale(fromScale, toScale, positionTop);
        AlphaAnimation alphaAnim = createAlpha(fromAlpha, toAlpha);

        // Passing false lets the alpha and scale animations keep their own interpolators; both
        // last 300 ms.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alphaAnim);
        set.addAnimation(scale);
        root.clearAnimation();
        root.startAnimation(set);
        root.setAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            public final void onAnimationEnd(Animation arg0) {
                // Clears the root's animation, then hands the same itemContainer, root and show
                // flag to the callback.
                root.clearAnimation();
                callback.onAnimationFinished(itemContainer,
                        root, show);
            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationStart(Animation animation) {
            }
        });

        // animate the child items shortly after the whole layout starts animating
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler was created on the thread that called animateShowHide, so this runs
                // on that thread's Looper 50 ms after the root animation starts.
                animateChildren(itemContainer, show, positionTop);
            }
        }, 50);
    }

    /**
     * Offsets are fractions of each child's own height. Top, hide: child i moves up i+1 heights.
     * Top, show: children are visited last to first, and child k starts k+1 heights above and
     * lands at 0. Bottom, hide: child i moves down N-i+1 heights. Bottom, show: child k starts
     * N-k+1 heights below. For N = 3 with top and hide, the targets are -1, -2 and -3.
     */
    private static void animateChildren(ViewGroup itemContainer,
                                        boolean show,
                                        boolean positionTop) {
        float fromY = 0, toY = 0;

        if (itemContainer == null)
            return;

        final int N = itemContainer.getChildCount();
        for (int i = 0; i < N; ++i) {
            View v;
            if (positionTop) {
                if (!show) {
                    toY = -(i + 1);
                    v = itemContainer.getChildAt(i);
                } else {
                    toY = 0;
                    v = itemContainer.getChildAt(N - i - 1);
                    fromY = -(N - i - 1 + 1);
                }
            } else {
                if (!show) {
                    toY = N - i + 1;
                    v = itemContainer.getChildAt(i);
                } else {
                    toY = 0;
                    v = itemContainer.getChildAt(N - i - 1);
                    fromY = N - (N - i - 1) + 1;
                }
            }
            animateTranslate(v, fromY, toY, 300);
        }
    }

    private static ScaleAnimation createScale(float fromScale, float toScale,
                                              boolean positionTop) {
        // Scales only vertically, since x stays at 1.0. The pivot y is the top edge when
        // positionTop is true and the bottom edge otherwise.
        ScaleAnimation scale = new ScaleAnimation(1.0f, 1.0f, fromScale, toScale, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, positionTop ? 0.0f : 1.00f);

        scale.setDuration(300);
        return scale;
    }

    private static AlphaAnimation createAlpha(float fromAlpha, float toAlpha) {
        AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);

        alpha.setDuration(300);
        return alpha;
    }

    private static void animateTranslate(final View v, float fromY,
                                         float toY, int duration) {
        // RELATIVE_TO_SELF makes 1.0 equal one height of the view itself.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);

        anim.setDuration(duration);

        v.clearAnimation();
        v.startAnimation(anim);
        v.setAnimation(anim);
        // Clears the animation on end so the child is drawn back at its laid-out position.
        anim.setAnimationListener(new Animation.AnimationListener() {
            public final void onAnimationEnd(Animation arg0) {
                v.clearAnimation();
            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationStart(Animation animation) {
            }
        });
    }
}
