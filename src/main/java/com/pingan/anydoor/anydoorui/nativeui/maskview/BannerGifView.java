/*
 * Shows an animated GIF banner across the full width of its RelativeLayout parent, aligned to the
 * top or bottom edge as ViewConfig says, and takes it away after a timed slide-out. showBanner is
 * the entry point: it reports the display, then starts a left slide that waits for the configured
 * display time. When the slide ends, the view reports the dwell time, detaches itself and, if the
 * blue-bar flag is set, brings back the main-screen plugin view. A click opens the banner's web
 * view through ADBannerManager, and every report failure is caught and only logged.
 */
package com.pingan.anydoor.anydoorui.nativeui.maskview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pingan.anydoor.anydoorui.module.banner.ADBannerManager;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.anydoorui.nativeui.utils.PluginFitUtils;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewTools;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BannerGifView extends GifImageView {

	private static final String TAG = "b";

	public BannerGifView(Context context) {
		super(context);
		initLayout();
		setupClickListener();
	}

	/**
	 * Returns the display time in milliseconds for use as the slide-out start offset; any failure
	 * in the lookup chain keeps the 3 s default, and a value of 5 becomes 5000.
	 */
	private int getDuration() {
		int second = 3;
		String text = "";
		try {
			// 运营位广告展示时间
			second = ADBannerManager.getInstance().getBannerContent().getBody().getData().getDisplayDuration();
		} catch (Exception e) {
			text = "获取广告显示时间出错:" + e.toString();
			Logger.i(TAG, text);
		}
		return second * 1000;
	}

	private void setupClickListener() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Clicks within 500 ms of the previous one are ignored.
				if (view == null || ClickTimeSpanUtil.isFastDoubleClick(500)) {
					return;
				}

				// The banner is hidden only when the web view actually opens; the click is still
				// reported below either way.
				if (ADBannerManager.getInstance().openWebView()) {
					clearAnimation();
					setVisibility(View.GONE);
				}

				try {
					Map<String, String> map = new HashMap<String, String>();
					String bannerName = ADBannerManager.getInstance().getBannerContent().getBody().getData().getBannerName();
					map.put("bannerid", bannerName == null ? "未知id" : bannerName);
					TDManager.setTalkingData("首屏运营位", "运营位点击", map);
				} catch (Exception e) {
					String text = "点击广告埋点出错:" + e.toString();
					Logger.i(TAG, text);
				}
			}
		});
	}

	private void initLayout() {
		setScaleType(ImageView.ScaleType.CENTER_CROP); // 显示的是居中的部分
		int height = PluginFitUtils.getInstance().getPluginWidthPx();
		Logger.i(TAG, "height = " + height);
		// The height equals the plugin width in pixels, and because these are RelativeLayout
		// params, the top/bottom rule only applies inside a RelativeLayout parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		if (ViewConfig.getInstance().isPostionTop()) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		setLayoutParams(lp);
	}

	/**
	 * 结束展示运营位
	 */
	private void removeFromParent() {
		ViewGroup viewGroup = (ViewGroup) getParent();
		if (viewGroup == null) {
			return;
		}
		viewGroup.removeView(this);
		// This restores the main-screen plugin view and clears the flag, so later removals skip
		// it.
		if (ViewConfig.getInstance().isShowBluerBar()) {
			UIManager.getInstance().showMainScreenPluginView(-1, ViewConfig.getInstance().isPluginVisible());
			ViewConfig.getInstance().setShowBluerBar(false);
		}
	}

	/**
	 * 展示运营位
	 */
	public void showBanner() {
		// 展示运营位统计UI监控
		ADBannerManager.getInstance().bannerShow();
		// 从右往左移动
		TranslateAnimation animation = new TranslateAnimation(0, -ViewTools.getScreenWidth(getContext()), 0, 0);
		// The banner slides left by one full screen width over 800 ms, but only after the display
		// duration has passed.
		animation.setDuration(800L);
		animation.setStartOffset(getDuration());
		animation.setInterpolator(new LinearInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {

			long startTime = 0;
			@Override
			public void onAnimationStart(Animation animation) {
				startTime = System.currentTimeMillis();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ADBannerManager.getInstance().bannerHide();
				removeFromParent();
				
				// 首页广告展示停留时长埋点
		        try {
		        	// startTime is reused to hold the elapsed milliseconds between animation start
		        	// and end.
		        	startTime = System.currentTimeMillis() - startTime;
		        	// 保留精度到0.01s
		        	float duration = (startTime / 10) * 10 * 1.0f / 1000;
		        	Map<String, String> map = new HashMap<String, String>();
					map.put("duration", duration + "s");
					String bannerName = ADBannerManager.getInstance().getBannerContent().getBody().getData().getBannerName();
					map.put("bannerid", bannerName == null ? "未命名" : bannerName);
					TDManager.setTalkingData("首屏运营位", "运营位停留时长", map);
		        } catch (Exception e) {
		        	String text = "埋点出错:" + e.toString();
		        	Logger.i(TAG, text);
		        }
				
			}
		});
		startAnimation(animation);

		// 首页广告展示埋点
		try {
			Map<String, String> map = new HashMap<String, String>();
			String bannerName = ADBannerManager.getInstance().getBannerContent().getBody().getData().getBannerName();
			// Unlike the click report, this one also gives an empty name the placeholder.
			map.put("bannerid", TextUtils.isEmpty(bannerName) ? "未命名" : bannerName);
			TDManager.setTalkingData("首屏运营位", "运营位展示", map);
		} catch (Exception e) {
			String text = "埋点出错:" + e.toString();
			Logger.i(TAG, text);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// This stops a pending slide-out; recycling the GifDrawable frees its native frame buffer,
		// so the same drawable cannot be shown again after detaching.
		clearAnimation();

		Drawable drawable = getDrawable();
		if (drawable != null && (drawable instanceof GifDrawable)) {
			GifDrawable gifDrawable = (GifDrawable) drawable;
			gifDrawable.recycle();
		}

	}
}
