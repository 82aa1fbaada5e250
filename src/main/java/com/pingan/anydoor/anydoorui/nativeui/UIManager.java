/*
 * Eager singleton that builds one AnydoorView for a host activity and forwards host calls to it.
 * createAnydoorView validates its inputs, rejects a finishing activity and a repeat of the current
 * one, and stores the config in ViewConfig. It then builds the view with the configured margins
 * and adds it to the window only in portrait when the config asks for that. Every later call, such
 * as scroll, screen switch, padding or visibility, does nothing or returns a default while
 * mAnydoorView is null. onActivityDestroy clears it back to null.
 */
package com.pingan.anydoor.anydoorui.nativeui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.AppEvent;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu.SecondMenuManager;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.PermissionUtil;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ToastUtil;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;

import java.util.HashMap;

public class UIManager {
    private final String TAG = UIManager.class.getSimpleName();

    private static final UIManager instance = new UIManager();

    private Activity mActivity;

    private AnydoorView mAnydoorView;

    public static UIManager getInstance() {
        return instance;
    }

    public AnydoorView getAnydoorView() {
        return this.mAnydoorView;
    }

    public AnydoorView createAnydoorView(Activity activity, AnyDoorViewConfig anyDoorViewConfig) {

        Logger.i(TAG, "UIManager creatAnydoorView");

        // Outside "prd", a toast is shown, but only when an activity is available to supply the
        // context.
        if (null == anyDoorViewConfig || null == activity) {
            Logger.i(TAG, "null == anyDoorViewConfig || null == activity");
            if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {

            } else if (null != activity) {
                ToastUtil.showLongToast(activity.getApplicationContext(), "null == anyDoorViewConfig || null == activity");
            }
            return null;
        }

        if (null == activity || activity.isFinishing()) {
            Logger.d(TAG, " activity 正在销毁！！！");
            return null;
        }

        // Compares by reference with the stored activity. Because onActivityDestroy clears
        // mActivity, the same activity can get a new view after destroy.
        if (!isNewActivity(activity)) {
            Logger.d(TAG, "AnydoorView has already been launched to this activity!");
            return null;
        }

        mActivity = activity;

        ViewConfig.getInstance().setAnyDoorViewConfig(anyDoorViewConfig);

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameParams.topMargin = anyDoorViewConfig.getmTopPadding();
        frameParams.bottomMargin = anyDoorViewConfig.getmBottomPadding();
        mAnydoorView = new AnydoorView(activity);
        mAnydoorView.setVisibility(anyDoorViewConfig.isVisible() ? View.VISIBLE : View.INVISIBLE);

        // When the view is not added here, it is still created, stored and returned, and mActivity
        // is replaced.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && anyDoorViewConfig.isAddInWindow()) {
            activity.getWindow().addContentView(mAnydoorView, frameParams);

            if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {

            } else {
                ToastUtil.showLongToast(activity.getApplicationContext(), "添加view到activity了");
            }
        } else {
            if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {

            } else {
                ToastUtil.showLongToast(activity.getApplicationContext(), "不是竖屏或者不需要加到window");
            }
        }

        // Sets the process-wide animator frame delay to 33 ms, which affects every property
        // animator, not only this view's.
        ObjectAnimator.setFrameDelay(33);


        // The layout mode, line or square, is reported with the TalkingData initialisation event.
        HashMap<String,String> style = new HashMap<>();
        if (ViewConfig.getInstance().getSingleLine()){
            style.put("Model","line");
        }else {
            style.put("Model","square");
        }

        TDManager.setTalkingData("主页面","初始化",style);

        return mAnydoorView;
    }

    public void onActivityResume(){
        // Posts an AppEvent carrying 12 and no payload.
        EventBus.getDefault().post(new AppEvent(12, null));
    }

    public void onActivityDestroy(){
        // Drops the activity, view and listener references, so calls made after destroy do nothing
        // until the next createAnydoorView.
        ADLoginManager.getInstance().mIPAADLoginListener = null;
        mActivity = null;
        mAnydoorView = null;
        PermissionUtil.clearRequestResultListener();
    }

    public void scrollAnydoorViewTo(int x,int y){
        if (mAnydoorView != null){
            mAnydoorView.scrollTo(x,y);
        }
    }

    public void onScollHostView(int duration, ScrollView scrollView,int y,int threshold){
        if (mAnydoorView != null && mAnydoorView.getVisibility() == View.VISIBLE){

            int childheight = 0;
            int innorheight = 0;
            if (scrollView!= null && scrollView.getChildCount() > 0) {
                childheight = scrollView.getChildAt(0).getHeight();
                innorheight = scrollView.getHeight();
            }
            // This is the maximum scroll, content height minus viewport height. Example: a child
            // of 1500 in a 1000 view gives 500. A y of -10 snaps the view to 0, 520 snaps it to
            // 500, and 300 is forwarded with range 0..500. With no ScrollView the range is 0..0.
            int childInnerheight = childheight - innorheight;
            if (y <= 0  && scrollView != null) {
                scrollView.scrollTo(scrollView.getScrollX(), 0);
                return;
            }

            if (y >= childInnerheight && scrollView != null){
                scrollView.scrollTo(scrollView.getScrollX(), childInnerheight);
                return;
            }

            mAnydoorView.handleHostScroll(duration, 0,childInnerheight,y,threshold);
        }
    }

    /**
     * 接入层设置view显隐
     */
    public void setAnyDoorVisible(boolean visible){
        if (mAnydoorView != null){
            mAnydoorView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public Boolean switchToCenterScreen() {
        if (null == mAnydoorView) {
            return false;
        }

        SecondMenuManager mgr = SecondMenuManager.getInstance();
        if (mgr.isShowing()) {
            mgr.dismiss();
        }

        return mAnydoorView.switchToCenterScreen();
    }

    public Boolean switchToScreen(String screen) {
        if (null == mAnydoorView) {
            return false;
        }

        SecondMenuManager mgr = SecondMenuManager.getInstance();
        if (mgr.isShowing()) {
            mgr.dismiss();
        }

        if ("left".equals(screen)) {
            // Screen switches requested by the host animate over 300 ms.
            return mAnydoorView.scrollCenterScreen(ViewConfig.SCREEN.SCREEN_LEFT, 300);
        } else if ("center".equals(screen)) {
            return mAnydoorView.scrollCenterScreen(ViewConfig.SCREEN.SCREEN_CENTER, 300);
        } else if (ViewConfig.getInstance().getSingleLine()){
            return false;
        }else {
            return mAnydoorView.scrollCenterScreen(ViewConfig.SCREEN.SCREEN_RIGHT, 300);
        }

    }


    /**
     * 涉及点标签 设置上 配置项
     */
    public void setTopPadding(int top) {
        if (null == mAnydoorView) {
            return;
        }

        FrameLayout layout = null;
        FrameLayout.LayoutParams params = null;

        layout = mAnydoorView;
        // Changes the margin set in createAnydoorView and reapplies the params so the view is laid
        // out again.
        if (null != layout && null != (params = (FrameLayout.LayoutParams) layout.getLayoutParams())) {
            params.topMargin = top;
            layout.setLayoutParams(params);
        }
    }

    /**
     * 涉及点标签 设置下 配置项
     */
    public void setBottomPadding(int bottom) {
        if (null == mAnydoorView) {
            return;
        }

        FrameLayout layout = mAnydoorView;
        FrameLayout.LayoutParams params = null;
        if (null != layout && null != (params = (FrameLayout.LayoutParams) layout.getLayoutParams())) {
            params.bottomMargin = bottom;
            layout.setLayoutParams(params);
        }
    }

    /**
     * 获取 上配置项
     */
    public int getTopPadding() {
        // Returns 0 when there is no view or no layout params.
        if (null == mAnydoorView) {
            return 0;
        }

        FrameLayout layout = mAnydoorView;
        FrameLayout.LayoutParams params = null;
        if (null != layout && null != (params = (FrameLayout.LayoutParams) layout.getLayoutParams())) {
            return params.topMargin;
        }

        return 0;
    }

    /**
     * 获取 下配置项
     */
    public int getBottomPadding() {
        if (null == mAnydoorView) {
            return 0;
        }

        FrameLayout layout = mAnydoorView;
        FrameLayout.LayoutParams params = null;
        if (null != layout && null != (params = (FrameLayout.LayoutParams) layout.getLayoutParams())) {
            return params.bottomMargin;
        }

        return 0;
    }

    public void showMainScreenPluginView(int duration, boolean show){
        // Hidden or absent views ignore the request.
        if (mAnydoorView == null || mAnydoorView.getVisibility() != View.VISIBLE){
            return;
        }
        mAnydoorView.showPluginView(duration, show);
    }



    private boolean isNewActivity(Activity activity) {
        Logger.d(TAG, "The old activity is " + mActivity + ", the new activity is " + activity);

        // The same instance is rejected so that one activity never gets a second view while its
        // first is still tracked.
        if (activity == mActivity) {
            Logger.d(TAG, "The old activity = activity");
            return false;
        }

        if (activity != null) {
            return true;
        }

        return false;
    }

}
