/*
 * Wraps a single AppView in a ScrollView with a gradient whose dark end sits at the anchored edge.
 * App data is loaded from ADAppManager 300 ms after each attach and again on event 10. Event 12
 * reposts a type 6 state re-check after 500 ms. Every layout pass pins the scroll back to the top
 * or bottom edge, following ViewConfig.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ScrollView;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.module.app.ADAppManager;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.AppEvent;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import de.greenrobot.event.EventBus;

public class AppMaskView extends ScrollView {
    private AppView appView;
    private final String tag = getClass().getSimpleName();

    /**
     * Stays dark (0xb2 alpha) from 0 to 40%, fades to 0x19 at 86% and is fully transparent at the
     * end.
     */
    private final int[] shadeColors = new int[]{0xb2000000, 0xb2000000, 0x19000000, 0x00000000};
    private final float[] shadeStops = new float[]{0.0F, 0.4F, 0.86F, 1.0F};

    public AppMaskView(Context context) {
        super(context);
        initViews();
    }

    public void onEventMainThread(AppEvent event) {
        switch (event.getType()) {

            case 10:
                /**
                 * 刷新界面数据
                 */
                appView.setAppDatas(ADAppManager.getInstance().getAppInfos());
                break;

            case 12:
                /**
                 * 延迟通知刷新应用状态
                 */
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A null param is enough; AppItemView's type 6 handling reads only its own
                        // AppInfo.
                        EventBus.getDefault().post(new AppEvent(6, null));
                    }
                }, 500);
                break;

            default:
                break;
        }
    }

    private void initViews() {
        // Stretches the content to at least the viewport height, so a short list still fills the
        // panel.
        setFillViewport(true);
        // Both directions are built, but only the one matching the anchored edge is used, keeping
        // the dark end against that edge.
        GradientDrawable topToBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadeColors);
        GradientDrawable bottomToTop = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadeColors);

        appView = new AppView(getContext());
        int gap = (int)getContext().getResources().getDimension(R.dimen.rym_app_gap);
        LayoutParams appViewParms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        int padding = (int) getContext().getResources().getDimension(R.dimen.rym_layout_margin);
        //顶部对齐
        if(ViewConfig.getInstance().isPostionTop()){
            // The gap goes on the anchored edge and the layout margin on the opposite edge.
            appView.setPadding(0, gap, 0,padding);
            setBackgroundDrawable(topToBottom);
        }else {//底部对齐
            appView.setPadding(0, padding, 0,  gap);
            setBackgroundDrawable(bottomToTop);
        }

        addView(appView, appViewParms );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);

        //延迟刷新一次数据
        postDelayed(new Runnable() {
            @Override
            public void run() {
                appView.setAppDatas(ADAppManager.getInstance().getAppInfos());
            }
        }, 300);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before super, so no event reaches the view while it is detaching.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs on every layout, so any user scroll is reset whenever the layout changes.
        super.onLayout(changed, l, t, r, b);
        if(ViewConfig.getInstance().isPostionTop()){
            fullScroll(FOCUS_UP);
        }else {
            fullScroll(FOCUS_DOWN);
        }
    }
}
