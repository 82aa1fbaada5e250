/*
 * A one-shot builder: with wraps the view, withAction and withEndAction store the callbacks, and
 * start builds and plays a new animator set, so callbacks must be set before start.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Flips a view edge-on, runs the action while it cannot be seen, flips it back, then runs the end
 * action; the same turn as AppItemView's flip animation.
 */
public class AnimationChain {

    private final View view;
    private Runnable action;
    private Runnable endAction;

    private AnimationChain(View view) {
        this.view = view;
    }

    public static AnimationChain with(View view) {
        return new AnimationChain(view);
    }

    public AnimationChain withAction(Runnable action) {
        this.action = action;
        return this;
    }

    public AnimationChain withEndAction(Runnable endAction) {
        this.endAction = endAction;
        return this;
    }

    public void start() {
        // The first half turns from 0 to -90 degrees about the Y axis, leaving the view edge-on.
        ObjectAnimator turnAway = ObjectAnimator.ofFloat(view, "rotationY", 0.0f, -90.0f);
        turnAway.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs at the edge-on moment, so whatever it changes on the view is never seen
                // changing.
                if (action != null) {
                    action.run();
                }
            }
        });
        // Starting at +90, the opposite edge, makes the view seem to keep turning the same way
        // instead of swinging back.
        ObjectAnimator turnBack = ObjectAnimator.ofFloat(view, "rotationY", 90.0f, 0.0f);
        AnimatorSet set = new AnimatorSet();
        // The set's duration applies to each child, so the flip takes 1000 ms: 500 turning away
        // and 500 turning back.
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.play(turnBack).after(turnAway);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        set.start();
    }
}
