/*
 * Shows operation messages from ADBlueOperationMsgManager as single-line TextViews that rotate in
 * a ViewFlipper. It can also run an animated background colour fade and a pulsing gradient strip.
 * Visibility drives the runtime. On the first VISIBLE call the overridden setVisibility loads the
 * data; each VISIBLE call starts the animators and flipping and may report an exposure, and any
 * other value stops them. While attached, the bar also reloads on a home-message EventBus event.
 * The ViewConfig top or bottom flag sets the child order, gradient direction, slide directions and
 * parent alignment. One shared listener handles clicks by opening the message URL or falling back
 * to the host view.
 */
package com.pingan.anydoor.anydoorui.nativeui.maskview;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.module.bulemsg.ADBlueOperationMsgManager;
import com.pingan.anydoor.anydoorui.module.bulemsg.model.OperationMsg;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.anydoorui.nativeui.utils.ColorTools;
import com.pingan.anydoor.anydoorui.nativeui.utils.PluginFitUtils;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewTools;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝色提示条，可以看成是TextView继承，显示文字，和对应的点击事件
 */
public class InfoBar extends LinearLayout {

    /**
     * 渐变色条
     */
    private LinearLayout gradientView;
    /**
     * 文字显示容器
     */
    private ViewFlipper flipper;
    /**
     * 渐变色动画
     */
    private ValueAnimator backgroundAnimator;
    /**
     * 透明度动画
     */
    private ObjectAnimator alphaAnimator;

    /**
     * This ensures updateBlueBar runs from setVisibility only on the first show; later reloads
     * come from onEventMainThread.
     */
    private boolean firstShow = true;

    public InfoBar(Context context) {
        super(context);
        initView();
    }

    /**
     * The URL is wrapped in a new PluginInfo with only its URL set. Any exception while opening is
     * logged and not thrown.
     */
    private void openUrl(String url) {
        try {
            PluginInfo plugin = new PluginInfo();
            plugin.setUrl(url);
            ADOpenPluginManager.getInstance().openPlugin(plugin);
        } catch (Exception e) {
            Logger.e("InfoBar", e.getMessage());
        }
    }


    public void updateBlueBar() {
        Logger.d("InfoBar", "Update Bluebar Information!");
        List<OperationMsg> msgs = ADBlueOperationMsgManager
                .getInstance().getBlueBarPlayMsgs();
        String startColor = "";
        String endColor = "";
        // Clearing first means each reload replaces the items rather than stacking them.
        flipper.removeAllViews();
        if (msgs != null && msgs.size() > 0) {
            OperationMsg msg0 = msgs.get(0);
            if (msg0 != null) {
                // The colours come from the first message unless it is unread, in which case the
                // second message supplies them. An unread single message leaves both strings
                // empty, so the defaults below are used.
                if (!msg0.isUnreadMsg()) {
                    startColor = ColorTools.rgb2htmlColor(msg0.getStartColor());
                    endColor = ColorTools.rgb2htmlColor(msg0.getEndColor());
                } else if (msgs.size() > 1) {
                    OperationMsg msg1 = msgs.get(1);
                    startColor = ColorTools.rgb2htmlColor(msg1.getStartColor());
                    endColor = ColorTools.rgb2htmlColor(msg1.getEndColor());
                }
            }
            // One item is added per non-null message. The message is stored as the tag so the
            // shared listener can read its URL and type.
            for (OperationMsg msg : msgs) {
                TextView item = createBlueBarItem();
                if (item != null && msg != null) {
                    item.setText(ellipsizeText(item, msg.getTitle()));
                    item.setTag(msg);
                    item.setOnClickListener(itemClickListener);
                    flipper.addView(item);
                }
            }
        } else if (PAAnydoorInternal.getInstance().getContext() != null) {
            setBlueBarText(PAAnydoorInternal.getInstance().getContext().getResources().getString(R.string.rym_center_bule_text));
            // With no messages, the listener goes on the bar itself rather than on the default
            // item. This class sets no OperationMsg tag on the bar, so such clicks take the
            // fallback branch.
            setOnClickListener(itemClickListener);
        }

        int from = 0;
        int to = 0;

        if (!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)) {
            // If only the end colour fails to parse, from keeps its value and to stays 0, so the
            // default pair below is not applied.
            try {
                from = Color.parseColor(startColor);
                to = Color.parseColor(endColor);
            } catch (Exception e) {
                Logger.e("InfoBar", e);
            }
        }

        // The default pair is used when both values are still 0, including when both colour
        // strings were empty.
        if (from == 0 && to == 0 && PAAnydoorInternal.getInstance().getContext() != null) {
            from = PAAnydoorInternal.getInstance().getContext().getResources().getColor(R.color.rym_blue_bar_mbg_01);
            to = PAAnydoorInternal.getInstance().getContext().getResources().getColor(R.color.rym_blue_bar_mbg_010);
        }

        //开启动态蓝条的情况
        if (!"close".equals(AnydoorInfoInternal.getInstance().isOpenBulueAnima)) {
            // This replaces the colour animator with one for the new pair; the new one starts only
            // in startBlueBar.
            createColorAnimator(from, to);
        }

        //显示中时重新开始播放
        if (this.isShowing()) {
            // The stop and restart make a visible bar pick up the new animator and the rebuilt
            // items.
            stopBlueBar();
            startBlueBar();
        }
    }

    /**
     * 显示一条默认的蓝色文字
     */
    private void setBlueBarText(String text) {
        TextView item = createBlueBarItem();
        if (item != null && flipper != null) {
            item.setText(ellipsizeText(item, text));
            flipper.addView(item);
        }
    }

    private String ellipsizeText(TextView item, String text) {
        if (text == null) {
            return "";
        }
        String finalText = "";
        TextPaint paint = item.getPaint();
        float orginalTextSize = item.getTextSize();
        // A near-zero text size returns an empty string, which also avoids dividing by zero in the
        // next line.
        if (orginalTextSize < 0.000001D && orginalTextSize > -0.000001D) {
            return finalText;
        }
        int screenWidth = ViewTools.getScreenWidth(getContext());
        // The size terms cancel, so the available width is the screen width minus the item's
        // horizontal padding and the width of "...". For example, 1080 - 0 - 30 - 24 = 1026 px.
        float lowestVisibleTextSize = orginalTextSize * (screenWidth / orginalTextSize) - item.getPaddingRight() - item.getPaddingLeft() - paint.measureText("...");
        finalText = (String) TextUtils.ellipsize(text, paint, lowestVisibleTextSize, TextUtils.TruncateAt.END);
        return finalText;
    }

    public void onEventMainThread(PluginBusEvent event) {
        int type = event.getType();
        // Only EVENT_HOMEMSG_DATA_UPDATED triggers a reload; other event types are ignored.
        if (type == PluginBusEvent.EVENT_HOMEMSG_DATA_UPDATED) {
            updateBlueBar();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The bar receives events only while attached; unregistering on detach keeps the bus from
        // delivering to a removed view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setVisibility(int visibility) {
        // super runs first so that isShowing below reads the new value.
        super.setVisibility(visibility);
        if (this.isShowing()) {
            if (firstShow) {
                Logger.i("InfoBar", "infoBar  首次可见   数据刷新 ");
                this.updateBlueBar();
                firstShow = false;
            }
            this.startBlueBar();

            //主页蓝条曝光埋点，半小时曝光一次
            reportExposure();
        } else {
            // INVISIBLE and GONE both stop the animators and the flipping.
            this.stopBlueBar();
        }

    }

    /**
     * 埋点曝光逻辑，默认半小时曝光一次
     */
    private void reportExposure() {
        //时间戳间隔
        long interval = 30 * 60 * 1000;
        long now = System.currentTimeMillis();
        long lastReportTime = PreferencesUtils.getLong(PAAnydoorInternal.getInstance().getContext(), "infobar_talkingdata", now);
        // The interval is 1,800,000 ms. A gap of 1,000,000 returns early, while a gap of 2,000,000
        // reports and stores now. Math.abs counts a clock that moved backward by the size of the
        // jump.
        if (Math.abs(now - lastReportTime) < interval) {
            return;
        }
        TDManager.setTalkingData("主页面", "蓝条曝光", null);
        PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), "infobar_talkingdata", now);

    }

    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            Logger.d("InfoBar", "蓝条点击事件－－－－－－");
            // Clicks less than 500 ms after the previous one are dropped.
            if (ClickTimeSpanUtil.isFastDoubleClick(500)) {
                return;
            }

            if (v.getTag() instanceof OperationMsg) {
                OperationMsg msg = (OperationMsg) v.getTag();
                String url = msg.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // Messages of type MSG_CENTER_MSG do not open their URL, but they are still
                    // reported and still return before the fallback.
                    if (msg.getType() != ADBlueOperationMsgManager.MSG_CENTER_MSG) {
                        openUrl(url);
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("URL", url);
                    TDManager.setTalkingData("主页面", "蓝条点击", map);
                    return;
                }
            }

            // 主页面独有埋点
            if (PAAnydoorInternal.getInstance() != null) {
                if (UIManager.getInstance().getAnydoorView() != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("URL", "");
                    TDManager.setTalkingData("主页面", "蓝条点击", map);
                    UIManager.getInstance().getAnydoorView().onInfoBarClick(-1, true);
                }
            }
        }
    };

    private void initView() {
        Context context = getContext();

        setOrientation(VERTICAL);
        setContentDescription("lineMessage");//无障碍

        // init flipper
        initFlipper(context);
        // init gradient view
        initGradientView(context);

        // The flipper's height comes from a dimension, while the gradient strip below keeps its
        // fixed 10 px height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getContext().getResources().getDimension(R.dimen.rym_bule_height));

        //默认在布局的底部
        if (ViewConfig.getInstance().isPostionTop()) {
            // In both orders the gradient strip sits on the flipper's side that faces away from
            // the parent edge the bar is aligned to.
            addView(flipper, layoutParams);
            if (gradientView != null)
                addView(gradientView);
        } else {
            if (gradientView != null)
                addView(gradientView);
            addView(flipper, layoutParams);
        }

        //开启动态蓝条的情况
        if (!"close".equals(AnydoorInfoInternal.getInstance().isOpenBulueAnima)) {
            // init Animator
            initAnimations();
        } else {
            // With animation set to "close", the bar gets a static background of the first default
            // colour, and no animators are created.
            setBackgroundColor(getContext().getResources().getColor(R.color.rym_blue_bar_mbg_01));
        }

        // init layout params
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // These are RelativeLayout params, so the parent must be a RelativeLayout, as ADMaskView
        // is.
        if (ViewConfig.getInstance().isPostionTop()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        this.setLayoutParams(lp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // generateViewId exists only from API 17; older versions leave the id unset.
            this.setId(View.generateViewId());
        }
    }

    private void initFlipper(Context context) {
        if (context == null) {
            return;
        }

        this.flipper = new ViewFlipper(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.flipper.setLayoutParams(lp);
        // Each item stays for 5 seconds before the flipper moves to the next one.
        this.flipper.setFlipInterval(5 * 1000);
    }

    private void initGradientView(Context context) {
        if (context == null) {
            return;
        }

        gradientView = new LinearLayout(context);
        // The height of 10 is in raw pixels, not dp.
        gradientView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 10));

        //开启动态蓝条的情况
        if (!"close".equals(AnydoorInfoInternal.getInstance().isOpenBulueAnima)) {
            GradientDrawable gradientDrawable = null;
            if (ViewConfig.getInstance().isPostionTop()) {
                // The first colour is opaque grey and the second is the same grey with zero alpha.
                // The opaque end sits against the flipper and fades away from it in both
                // positions.
                gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{0xff888888, 0x888888});
            } else {
                gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{0xff888888, 0x888888});
            }

            // setBackground needs API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                gradientView.setBackground(gradientDrawable);
            } else {
                gradientView.setBackgroundDrawable(gradientDrawable);
            }
        }
    }

    private void initAnimations() {
        //蓝色渐变
        if (PAAnydoorInternal.getInstance().getContext() != null) {
            Resources r = PAAnydoorInternal.getInstance().getContext().getResources();
            createColorAnimator(r.getColor(R.color.rym_blue_bar_mbg_01),
                    r.getColor(R.color.rym_blue_bar_mbg_010));
        }

        // The gradient strip pulses between 0.8 and 0.1 alpha every 2 seconds and reverses
        // forever. It starts only in startBlueBar.
        this.alphaAnimator = ObjectAnimator.ofFloat(gradientView, "alpha", 0.8f, 0.1f);
        this.alphaAnimator.setDuration(2 * 1000);
        this.alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);

        TranslateAnimation exitAnimation;
        TranslateAnimation enterAnimation;
        if (ViewConfig.getInstance().isPostionTop()) {
            exitAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1.0f
            );
            enterAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
            );
        } else {
            exitAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, -1.0f
            );

            enterAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
            );
        }
        // Each slide between items takes 500 ms, well within the 5-second flip interval.
        exitAnimation.setDuration(500);
        enterAnimation.setDuration(500);

        if (this.flipper != null) {
            // At top, the new item slides in from above and the old one moves down a full height.
            // At bottom, the new one comes from below and the old one moves up.
            flipper.setInAnimation(enterAnimation);
            flipper.setOutAnimation(exitAnimation);
        }
    }

    private void createColorAnimator(int from, int to) {
        // A running animator is ended before being replaced, so it stops driving the flipper's
        // background.
        if (this.backgroundAnimator != null && this.backgroundAnimator.isRunning()) {
            this.backgroundAnimator.end();
        }

        this.backgroundAnimator = ObjectAnimator.ofInt(
                flipper, "backgroundColor", from, to);
        this.backgroundAnimator.setDuration(2 * 1000);
        // ObjectAnimator drives the flipper's setBackgroundColor. ArgbEvaluator blends each colour
        // channel separately instead of interpolating the packed int.
        this.backgroundAnimator.setEvaluator(new ArgbEvaluator());
        this.backgroundAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.backgroundAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    private boolean isShowing() {
        // Only this view's own flag counts; a hidden parent does not make this return false.
        return getVisibility() == VISIBLE;
    }

    private TextView createBlueBarItem() {
        try {
            // init item
            TextView item = new TextView(getContext());
            LinearLayout.LayoutParams textItemParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            item.setLayoutParams(textItemParams);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setSingleLine(true);
            item.setPadding((int) getContext().getResources().getDimension(R.dimen.rym_bule_padding_left), 0, 0, 0);
            item.setTextColor(getContext().getResources().getColor(R.color.rym_white));

            //屏幕适配
            float textSize = PluginFitUtils.getInstance().getDimen(R.dimen.rym_center_bule_text);
            int screen = ViewTools.getScreenWidth(getContext());
            float screenDip = ViewTools.px2dip(getContext(), screen);
            // The 26 px override applies only when the width is between 450 and 600 px and between
            // 358 and 370 dp. For example, 540 px that converts to 360 dp meets both ranges.
            if (screen < 600 && screen > 450 && screenDip > 358 && screenDip < 370) {
                textSize = 26;
            }
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            return item;
        } catch (Exception e) {
            // Any failure returns null, and every caller skips null items.
            Logger.e("InfoBar", e);
            return null;
        }
    }

    private void startBlueBar() {

        //开启动态蓝条的情况
        if (!"close".equals(AnydoorInfoInternal.getInstance().isOpenBulueAnima)) {
            // Each animator starts only if it is not already running, so repeated calls do not
            // restart it.
            if (this.backgroundAnimator != null && !this.backgroundAnimator.isRunning()) {
                this.backgroundAnimator.start();
            }
            if (this.alphaAnimator != null && !this.alphaAnimator.isRunning()) {
                this.alphaAnimator.start();
            }
        }
        //滚动文字如果不够则不滚动
        if (this.flipper != null
                && !this.flipper.isFlipping()
                && this.flipper.getChildCount() != 1) {
            this.flipper.startFlipping();
        }
    }

    private void stopBlueBar() {
        // Each part is stopped only if it is running. end() is used for the animators and
        // stopFlipping for the flipper.
        if (this.backgroundAnimator != null && this.backgroundAnimator.isRunning()) {
            this.backgroundAnimator.end();
        }
        if (this.alphaAnimator != null && this.alphaAnimator.isRunning()) {
            this.alphaAnimator.end();
        }
        if (this.flipper != null && this.flipper.isFlipping()) {
            this.flipper.stopFlipping();
        }
    }
}
