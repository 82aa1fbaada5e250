/*
 * A full-size frame that stacks an ADMaskView over an ADFrameView and shows or hides the center
 * screen's plugin row with a pair of scale animations. Host scroll offsets and info-bar taps go
 * through showPluginView into animateCenterScreen. That method shows the info bar on the mask and
 * hides the center screen on the frame, or the reverse. The frame's scroll listener forwards
 * scroll offset and screen changes to the mask. The animating flag, set by the hide animation's
 * listener, blocks handleHostScroll until that animation ends.
 */
package com.pingan.anydoor.anydoorui.nativeui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.pingan.anydoor.anydoorui.module.banner.ADBannerManager;
import com.pingan.anydoor.anydoorui.nativeui.frame.ADFrameView;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.AppEvent;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu.SecondMenuManager;
import com.pingan.anydoor.anydoorui.nativeui.maskview.ADMaskView;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import de.greenrobot.event.EventBus;

public class AnydoorView extends FrameLayout{

    private ADFrameView frameView;

    private ADMaskView maskView;

    /**
     * Read from ViewConfig in initViews. It decides which scroll direction shows the row and where
     * the animations pivot vertically.
     */
    private boolean positionTop = true;

    public AnydoorView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Starts at -1 so that the first clamped offset, never negative in the UIManager path, counts
     * as a change.
     */
    private int lastScrollOffset = -1;
    private boolean animating = false;
    /**
     * Returns false when it does not consume the scroll: second menu dismissed, screen not center,
     * or animating. Example with min 0, max 500, threshold 100 and positionTop true: 600 clamps to
     * 500 and shows the row. A repeated 500 returns true without animating, and 50 hides the row.
     * An offset equal to the threshold does nothing.
     */
    public boolean handleHostScroll(int duration, int min, int max, int scrollOffset, int threshold){

        if (SecondMenuManager.getInstance().isShowing()) {
            SecondMenuManager.getInstance().dismiss();
            return false;
        }

        // 2 为中间屏
        if (ViewConfig.getInstance().getCurrentScreen() != ViewConfig.SCREEN.SCREEN_CENTER){
            return false;
        }

        if (animating) {
            return false;
        }

        if (scrollOffset < min){
            scrollOffset = min;
        }
        if (scrollOffset > max){
            scrollOffset = max;
        }
        boolean show = false;
        if (scrollOffset > threshold && lastScrollOffset != scrollOffset){
            lastScrollOffset = scrollOffset;
            show = positionTop;
        }else if (scrollOffset < threshold && lastScrollOffset != scrollOffset){
            lastScrollOffset = scrollOffset;
            show = !positionTop;
        }else {
            return true;
        }
        showPluginView(duration, show);

        return true;
    }

    public boolean scrollCenterScreen(int screen, int duration){
        if (frameView == null){
            return false;
        }
        return frameView.showScreen(screen, duration);
    }

    public void showPluginView(int duration, boolean show){
        if (ViewConfig.getInstance().getCurrentScreen() != ViewConfig.SCREEN.SCREEN_CENTER){
            return;
        }
        // Animates only while the center screen is not scrolled horizontally.
        if (frameView.getCenterScrollX() != 0){
            return;
        }
        animateCenterScreen(duration, show);
    }

    /**
     * A tap on the blue bar expands the plugin row; -1 keeps the 700 ms default.
     */
    public void onInfoBarClick(int duration, boolean show){
        showPluginView(duration, show);
    }

    public View getFrameView(){
        return frameView;
    }


    public boolean switchToCenterScreen(){
        if (frameView != null) {

            // Already on the center screen counts as success. Otherwise -1 passes the frame's
            // default duration.
            if (ViewConfig.getInstance().getCurrentScreen() == ViewConfig.SCREEN.SCREEN_CENTER){
                return true;
            }
            return frameView.showScreen(ViewConfig.SCREEN.SCREEN_CENTER, -1);
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private Animation hideAnimation;
    private Animation showAnimation;
    private void animateCenterScreen(int duration, boolean show){
        if (frameView == null || maskView == null){
            return;
        }
        // While a banner is shown, the requested state is only recorded in ViewConfig and nothing
        // animates.
        if (ADBannerManager.getInstance().isBannerShow()){
            ViewConfig.getInstance().setShowBluerBar(true);
            ViewConfig.getInstance().setPluginVisible(show);
            return;
        }

        if (!frameView.isCenterScrollable()) {
            return;
        }

        // The requested state already holds, so repeated calls do nothing.
        if (frameView.getCenterScreenVisibility() == (show ? View.VISIBLE : View.INVISIBLE)) {
            return;
        }

        // The info bar is visible exactly when the plugin row is hidden.
        maskView.setInfoBarVisible(true ^ show);
        frameView.setCenterScreenVisible(show);

        // The previous animation is cancelled before its field is replaced, so two scale
        // animations never run on the same view.
        if (null != hideAnimation) {
            hideAnimation.cancel();
        }

        hideAnimation = createScaleAnimation(!show);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                hideAnimation.setAnimationListener(null);
                animating = false;

            }
        });
        // A negative duration keeps the 700 ms set in createScaleAnimation.
        hideAnimation.setDuration(duration >= 0 ? duration : hideAnimation.getDuration());


        if (null != showAnimation) {
            showAnimation.cancel();
        }
        showAnimation = createScaleAnimation(show);
        showAnimation.setDuration(duration >= 0 ? duration : showAnimation.getDuration());

        maskView.startInfoBarAnimation(hideAnimation);
        frameView.startCenterAnimation(showAnimation);

        maskView.setRedMsgEnabled(show);
        maskView.setSwitchEnabled(show);

        // Posts an AppEvent carrying 7 and the new visibility.
        EventBus.getDefault().post(new AppEvent(7, show));

    }

    private Animation createScaleAnimation(boolean show) {
        // X stays at 1. Y grows from 0 to 1 when showing and shrinks from 1 to 0 when hiding. The
        // Y pivot is the top when positionTop is set and the bottom otherwise. The X pivot is 0.5
        // for showing and 1.0 for hiding.
        Animation scaleAnimation = new ScaleAnimation(1.0f,1.0f, show ? 0 : 1.0f, show ? 1.0f : 0, Animation.RELATIVE_TO_SELF, show ? 0.5f : 1.0f  , Animation.RELATIVE_TO_SELF, positionTop ? 0 : 1.0f);
        scaleAnimation.setDuration(700);
        return scaleAnimation;
    }

    private void initViews(Context context){
        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        positionTop = ViewConfig.getInstance().isPostionTop();
        if (frameView == null){
            frameView = new ADFrameView(context);
        }
        // The frame is added first, so the mask, added next, draws on top of it.
        addView(frameView, layoutParams);

        if (maskView == null) {
            maskView = new ADMaskView(context);
        }
        addView(maskView, layoutParams);

        ADFrameView.FrameScrollListener listener = new ADFrameView.FrameScrollListener() {

            @Override
            public void onScroll(int i) {
                if (maskView != null){
                    maskView.updateCenterPluginScrollX(i);
                }
            }

            @Override
            public void onScreenSelected(int screen) {
                if (maskView != null){
                    maskView.setCurrentScreen(screen);
                }
            }
        };

        if (frameView != null){
            frameView.setOnScrollListener(listener);
        }
    }
}
