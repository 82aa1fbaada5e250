/*
 * A square button at the right edge of a RelativeLayout parent that switches plugins between
 * single-line and multi-line display. Its background and vertical offset follow the current mode,
 * and setSingleLine is reapplied when a PluginBusEvent reports that plugin data has finished
 * updating. A click flips the mode in ViewConfig, broadcasts the switch, saves it under
 * "plugin_type_is_single" and reports it. Changes of visibility start a 500 ms fade.
 */
package com.pingan.anydoor.anydoorui.nativeui.maskview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu.SecondMenuManager;
import com.pingan.anydoor.anydoorui.nativeui.utils.PluginFitUtils;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;

import java.util.HashMap;
import java.util.Map;

public class SwitchButton extends View {

	private Drawable multiLineBackground;
	private Drawable singleLineBackground;

	private int buttonWidth;
	private int buttonHeight;
	private int layoutMargin;
	private int pluginWidth;
	private int pluginGap;
	private Context context;

	public SwitchButton(Context context) {
		super(context);
		this.context = context;
		// The button registers only here; onDetachedFromWindow unregisters and onAttachedToWindow
		// does not register again, so a re-attached button no longer receives PluginBusEvents.
		EventBus.getDefault().register(this);
		initView();
	}

	/**
	 * greenrobot EventBus delivers this on the main thread; a data-update-finished event carrying
	 * any param forces multi-line, and otherwise the saved mode is reapplied.
	 */
	public void onEventMainThread(PluginBusEvent event) {
		switch (event.getType()) {
		case PluginBusEvent.EVENT_PLUGIN_DATA_UPDATED_FINISH:
			if (event.getParam() != null) {
				setSingleLine(false);
			} else {
				setSingleLine(ViewConfig.getInstance().getSingleLine());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新界面
	 * 
	 * @param singleLine
	 */
	public void setSingleLine(boolean singleLine) {

		this.setContentDescription("exchangeButton");

		// Single-line mode shows the multi-line drawable and multi-line mode shows the single-line
		// one; API 16 and above use setBackground, older versions setBackgroundDrawable.
		if (singleLine) {
			if (Build.VERSION.SDK_INT >= 16) {
				setBackground(multiLineBackground);
			} else {
				setBackgroundDrawable(multiLineBackground);
			}
		} else {
			if (Build.VERSION.SDK_INT >= 16) {
				setBackground(singleLineBackground);
			} else {
				setBackgroundDrawable(singleLineBackground);
			}
		}

		int num = 3;
		if (singleLine) {
			num = 1;
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.rightMargin = 0;
		int l = 0;
		// This is the offset from the parent's top or bottom edge: one plugin row plus 40 px in
		// single-line mode, three rows plus 40 plus layoutMargin otherwise; e.g. plugin 100, gap
		// 20 and margin 16 give 160 or 416.
		int pluginH = pluginWidth + pluginGap;
		if (num > 1) {
			l = pluginH * 3 + 40;
			l = l + layoutMargin;
		} else {
			l = pluginH * 1 + 40;
		}

		// ①判断菜单item是向上生长还是向下生长
		if (ViewConfig.getInstance().isPostionTop()) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			lp.topMargin = l;
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			lp.bottomMargin = l;
		}

		setLayoutParams(lp);
	}

	@Override
	public void setVisibility(int visibility) { // 在自身隐藏或者显示前进行的一些操作
		if (visibility == View.VISIBLE) {
			setEnabled(true);
			// isShown also checks ancestors, so the fade-in runs whenever the button was off
			// screen, even if its own visibility was already VISIBLE.
			if (!isShown()) {
				super.setVisibility(visibility);
				animateVisibility(true);
			}
		} else {
			// The button is disabled before hiding so it cannot take clicks once it starts to go.
			setEnabled(false);
			if (isShown()) {
				animateVisibility(false);
			}
			super.setVisibility(visibility);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
		clearAnimation();
	}

	private void animateVisibility(boolean visible) {
		final float start = visible ? 0.0F : 1.0F;
		final float end = visible ? 1.0F : 0.0F;
		AlphaAnimation animation = new AlphaAnimation(start, end);
		animation.setDuration(500L);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		clearAnimation();
		startAnimation(animation);
	}

	private void initView() {
		multiLineBackground = context.getResources().getDrawable(R.drawable.rym_switch_mutiline);
		singleLineBackground = context.getResources().getDrawable(R.drawable.rym_switch_singleline);

		buttonWidth = PluginFitUtils.getInstance().getDimen(R.dimen.rym_switchbutton_width);
		// The height also uses the width dimension, so the button is square.
		buttonHeight = PluginFitUtils.getInstance().getDimen(R.dimen.rym_switchbutton_width);
		pluginWidth = PluginFitUtils.getInstance().getPluginWidthPx();
		pluginGap = PluginFitUtils.getInstance().getPluginGapPx();
		layoutMargin = (int) context.getResources().getDimension(R.dimen.rym_layout_margin);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 二级菜单显示时，点击将它删除
				if (SecondMenuManager.getInstance().isShowing()) {
					SecondMenuManager.getInstance().dismiss();
				}
				Map<String, String> map = new HashMap<String, String>();
				if (ClickTimeSpanUtil.isFastDoubleClick(1000)) {
					return;
				}
				// The stored mode is toggled, then listeners are told to cancel new-plugin
				// animations and switch display mode before this button updates itself.
				boolean isSingle = !ViewConfig.getInstance().getSingleLine();
				ViewConfig.getInstance().setSingleLine(isSingle);
				EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_CANCEL_NEW_PLUGIN_ANIMA, null));
				EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_PLUGIN_DISPLAY_MODE_SWITCH, null));
				// Only a switch to single line relayouts and hides the button and tags the report
				// "line"; switching back only saves false and reports an empty map.
				if (isSingle) {
					map.put("Model", "line");
					setSingleLine(true);
					setVisibility(GONE);
					PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "plugin_type_is_single", true);
				} else {
					PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "plugin_type_is_single", false);
				}
				TDManager.setTalkingData("主页面", "模式切换", map);
			}
		});
	}
}
