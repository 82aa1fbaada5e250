/*
 * Renders one plugin as a tile: a full-size image view underneath, with a title and a detail line
 * placed at fixed offsets from resource dimensions. setData stores the PluginInfo as the view's
 * tag, and the event handler, click handler and onAttachedToWindow read it back from there. Text
 * comes from business data when it exists, otherwise from the plugin itself, and is cut to fit the
 * tile width. While attached, the view listens on the default EventBus to refresh its text. Clicks
 * open the plugin or toggle a second menu, and then record statistics. Background images load
 * asynchronously and are applied on the main thread.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu.SecondMenuManager;
import com.pingan.anydoor.anydoorui.nativeui.utils.ColorTools;
import com.pingan.anydoor.anydoorui.nativeui.utils.PluginFitUtils;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewTools;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hfbitmapfun.ImageFetcher;
import com.pingan.anydoor.library.hfbitmapfun.SimpleImageLoadingListener;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.common.utils.ImageFetcherUtil;
import com.pingan.anydoor.sdk.module.bizmsg.ADCommonBusinessManager;
import com.pingan.anydoor.sdk.module.bizmsg.model.BizData;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

public class PluginItemView extends ViewGroup implements View.OnClickListener {

	/**
	 * UI控件
	 */

	private TextView detailView;

	private TextView titleView;

	/**
	 * Fills the whole tile; it is added as the first child, so the text views added after it draw
	 * on top.
	 */
	private PluginImageView iconView;

	/**
	 * Exists only after setVersionView has been called; measure and layout skip it while it is
	 * null.
	 */
	private TextView versionView;

	/**
	 * 整体左边距
	 */
	private int titleLeft = 0;

	/**
	 * 整体顶边距
	 */
	private int titleTop = 0;

	public PluginItemView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * The version label is pinned to the tile's bottom-left corner by onLayout; an empty version
	 * leaves it blank but still adds it.
	 */
	public void setVersionView(String version) {
		versionView = new TextView(getContext());
		versionView.setTextColor(Color.RED);
		if (!TextUtils.isEmpty(version)) {
			versionView.setText(version);
		}
		versionView.setBackgroundColor(Color.WHITE);
		this.addView(versionView);
	}

	public ImageView getImageView() {
		if (iconView != null) {
			return iconView;
		}
		return null;
	}

	/**
	 * 设置数据，渲染视图
	 */
	public void setData(final PluginInfo data) {
		if (data == null) {
			return;
		}

		// The tag is the only place the plugin data is kept; the event, click and attach handlers
		// all read it back from here.
		setTag(data);
		// 设置背景颜色和背景图
		setItemBackGround(data);
		// 设置标题和详情
		setPluginData(data);
	}

	/**
	 * Runs on the main thread and only while the view is registered, which is between attach and
	 * detach. Each case acts only on events whose plugin id param matches this tile's pluginUid.
	 */
	public void onEventMainThread(PluginBusEvent event) {
		int eventId = event.getType();

		switch (eventId) {
		// Clearing business data restores the plugin's own title and detail; the param is either
		// one pluginUid or "ALL" for every tile.
		case PluginBusEvent.EVENT_CLEAR_COMBIZ:
			// 更新所有插件业务数据
			String pluginId = (String) event.getParam();
			PluginInfo data = (PluginInfo) this.getTag();
			if (data != null && pluginId != null
					&& (pluginId.equals(data.pluginUid) || "ALL"
							.equals(pluginId))) {
				updateTexts(data);
			}

			break;
		// Rebuilds the text only if business data is now stored for this plugin, so it can
		// override the default title.
		case PluginBusEvent.EVENT_COMBIZ_DATA_UPDATED:

			// 更新单个插件业务数据
			String newPluginId = (String) event.getParam();
			PluginInfo currentData = (PluginInfo) this.getTag();
			if (currentData != null && hasBizData(currentData)
					&& newPluginId.equals(currentData.pluginUid)) {
				setPluginData(currentData);
			}
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration here is paired with unregister in onDetachedFromWindow. The background is
		// applied again because detaching clears the icon's background drawable, which may have
		// held a GIF.
		EventBus.getDefault().register(PluginItemView.this);
		// 设置背景颜色和背景图，做了初始化的图片加载
		PluginInfo data = (PluginInfo) this.getTag();
		setItemBackGround(data);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(PluginItemView.this);
		if(iconView != null) {
			iconView.setBackgroundDrawable(null);
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// A null argument is ignored, so the old params stay in place. The height is passed on so
		// the image view knows the tile height.
		if (params == null) {
			return;
		}
		super.setLayoutParams(params);
		if (iconView != null) {
			iconView.setImgviewHeight(params.height);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// A spec of 0 is UNSPECIFIED, so each child takes its natural size. This does not depend
		// on the parent's specs.
		detailView.measure(0, 0);
		titleView.measure(0, 0);
		if (iconView != null) {
			iconView.measure(0, 0);
		}

		if (versionView != null)
			versionView.measure(0, 0);

		// The tile's size comes straight from its layout params, so they must be set and must hold
		// exact pixel sizes before measuring.
		setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cviewW = getMeasuredWidth();
		int cviewH = getMeasuredHeight();

		if (iconView != null) {
			iconView.layout(0, 0, cviewW, cviewH);
		}

		int titleW = titleView.getMeasuredWidth();
		int titleH = titleView.getMeasuredHeight();
		// The title starts at (titleLeft, titleTop). The detail sits directly under it at the same
		// left edge. For example, with titleTop 30 and a title height of 40, the detail's top is
		// 70.
		titleView.layout(titleLeft, titleTop, titleLeft + titleW, titleTop
				+ titleH);

		if (versionView != null) {
			int versionViewWidth = versionView.getMeasuredWidth();
			int versionViewHeight = versionView.getMeasuredHeight();
			versionView.layout(0, cviewH - versionViewHeight, versionViewWidth,
					cviewH);
		}

		int detailW = detailView.getMeasuredWidth();
		int detailH = detailView.getMeasuredHeight();
		detailView.layout(titleLeft, titleTop + titleH,
				titleLeft + detailW, titleTop + titleH + detailH);
	}

	@Override
	public void onClick(View v) {
		if(v == null) {
			return;
		}
		
		// A click within 500 ms of the previous one is dropped.
		if(ClickTimeSpanUtil.isFastDoubleClick(500L)){
			return;
		}
		// The clicked view's tag must be the PluginInfo set by setData; without it nothing
		// happens.
		PluginInfo pluginInfo = (PluginInfo) v.getTag();
		if (pluginInfo == null) {
			return;
		}
		String loc = "";
		// Only the centre and right screens get a label; any other location leaves loc empty for
		// the menu and the statistics.
		switch (pluginInfo.getScreenLoc()) {
		case ViewConfig.SCREEN.SCREEN_CENTER:
			loc = "主页面";
			break;
		case ViewConfig.SCREEN.SCREEN_RIGHT:
			loc = "右屏";
			break;
		}
		if ("SET".equals(pluginInfo.category)) {
			SecondMenuManager manager = SecondMenuManager.getInstance();
			// For the "SET" category, the second menu is shown when it is hidden or showing for
			// another plugin. A click on the plugin whose menu is already open dismisses it.
			if (!manager.isShowing()
					|| !pluginInfo.pluginUid.equals(manager.getCurrentPluginUid())) {

				manager.show(PAAnydoorInternal.getInstance().getContext(), v,
						loc);
			} else {
				manager.dismiss();
			}
		} else {
			ADOpenPluginManager.getInstance().openPlugin(pluginInfo);
		}

		sendTalkingData(pluginInfo, loc);
	}

	// 插件点击数据统计
	private void sendTalkingData(PluginInfo pluginInfo, String loc) {
		// Statistics carry the plugin id, its location and the display model ("line" or "square")
		// taken from the single-line setting.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("Pluginid", pluginInfo.getPluginUid());
		properties.put("Loc", pluginInfo.getLoc());
		if (ViewConfig.getInstance().getSingleLine()) {
			properties.put("Model", "line");
		} else {
			properties.put("Model", "square");
		}
		TDManager.addRecordData(pluginInfo);
		if ("SET".equals(pluginInfo.category)) {
			TDManager.setTalkingData(loc, "归集插件点击", properties);

		} else {
			TDManager.setTalkingData(loc, "插件点击", properties);

		}
	}

	// ---------------------------渲染----------------------------------------------

	/**
	 * 设置插件标题和详情
	 *
	 */
	private void setPluginData(PluginInfo data) {
		// The title and detail are resolved separately. The business-data value wins and the
		// plugin's own value is the fallback. When both are empty, the previous text stays on
		// screen.
		if (data == null) {
			return;
		}

		String title = null;
		String detail = null;
		// 业务数据
		BizData bizData = null;
		try {
			bizData = ADCommonBusinessManager.getInstance().getBizDataById(
					data.getPluginUid());
		} catch (Exception e) {
			// A failed lookup is logged and treated as if there were no business data.
			Logger.e("PluginItem", "Exception=" + e.toString());
		}

		if (bizData != null) {
			title = bizData.getDisTitle();
			detail = bizData.getDisSubTitle();
		}

		if (TextUtils.isEmpty(title)) {
			title = data.getTitle();
		}

		if (titleView != null) {
			// 设置标题内容
			if (!TextUtils.isEmpty(title)) {
				// 处理字符
				title = ellipsizeText(title, titleView);
				titleView.setText(title);
			}
			if (!TextUtils.isEmpty(data.getTitleColor())) {
				titleView
						.setTextColor(ColorTools.parseRGBColor(data.titleColor));
			}
		}

		if (TextUtils.isEmpty(detail)) {
			detail = data.getDetail();
		}

		if (detailView != null) {
			// 设置详情
			if (!TextUtils.isEmpty(detail)) {
				// 处理字符
				detail = ellipsizeText(detail, detailView);
				detailView.setText(detail);
			}
			if (!TextUtils.isEmpty(data.getDetailColor())) {
				detailView
						.setTextColor(ColorTools.parseRGBColor(data.detailColor));
			}
		}
	}

	/**
	 * 按可显示宽度截断字符串
	 *
	 */
	private String ellipsizeText(String str, TextView view) {

		// Returns text cut to the tile width, measured with the view's font size. No ellipsis mark
		// is appended.
		if (str == null) {
			return "";
		}
		if (view == null) {
			return str;
		}

		try {
			float fontSize = view.getTextSize();
			Paint paint = new Paint();
			paint.setTextSize(fontSize);

			float textWidth = paint.measureText(str);
			if (textWidth <= 0) {
				return "";
			}

			// Measures this tile to get its width; if the layout params are not set yet, the
			// exception is caught below and the text is returned uncut.
			measure(0, 0);
			float titleCanShowWidth = getMeasuredWidth()
					- PluginFitUtils.getInstance().getDimen(
							R.dimen.rym_plugindefault_title_to_left) * 2;
			if (textWidth <= titleCanShowWidth) {
				return str;
			}

			// Estimates how many characters fit by proportion, then adjusts by one character. For
			// example, 300 px of text over 30 characters with 200 px available gives cnum = 20.
			// The code then drops a character if 20 overflow, or keeps 21 if those still fit.
			int cnum = (int) (titleCanShowWidth / textWidth * str.length());
			textWidth = paint.measureText(str.substring(0, cnum));
			if (textWidth > titleCanShowWidth) {
				str = str.substring(0, cnum - 1);
			} else if (cnum + 1 <= str.length()
					&& paint.measureText(str.substring(0, cnum + 1)) <= titleCanShowWidth) {
				str = str.substring(0, cnum + 1);
			} else {
				str = str.substring(0, cnum);
			}

		} catch (Exception e) {
			Logger.e("PluginItem", e.toString());
		}

		return str;
	}

	/**
	 * 设置背景颜色，并加载背景图
	 */
	private void setItemBackGround(PluginInfo data) {
		if (data == null) {
			return;
		}
		if (iconView == null) {
			return;
		}
		String backloadImgURL = "";

		List<String> bgImgs = data.getBgImgs();
		// Only the first background image URL is used.
		if (bgImgs != null && bgImgs.size() > 0) {
			backloadImgURL = bgImgs.get(0);
		}
		// 设置底色
		iconView.setBackgroundColor(ColorTools.parseRGBColor(data.iconColor));
		// 加载背景图

		if (!TextUtils.isEmpty(backloadImgURL)
				&& backloadImgURL.toLowerCase(Locale.CHINA).contains("http")) {
			// The image is loaded only when the URL contains "http", ignoring case; the colour is
			// applied either way.
			loadBackgroundImage(backloadImgURL, data.getColSpan(), data.getIconColor());
		}

	}

	private void loadBackgroundImage(String backloadImgURL, final String colSpan, final String color) {

		// An empty colSpan or colour skips the load, leaving just the background colour.
		if (TextUtils.isEmpty(backloadImgURL) || TextUtils.isEmpty(colSpan) || TextUtils.isEmpty(color)) {
			return;
		}

		ImageFetcher imageFetcher = ImageFetcherUtil.getImageFetcher();
		if (imageFetcher == null) {
			return;
		}

		// The image view is captured now, so the callback updates this tile's icon.
		final ImageView imageView = getImageView();
		imageFetcher.loadImage(backloadImgURL, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingCompleteWithStream(String imageUri, final Bitmap loadedImage,
			                                        final FileInputStream stream) {
				super.onLoadingCompleteWithStream(imageUri, loadedImage, stream);
				if (imageView != null) {
					// Posting to the main looper keeps view changes on the UI thread, whatever
					// thread delivers the callback.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							// A GIF becomes the background drawable and ends the handling here.
							// Any other image, or a missing stream, continues with the bitmap.
							if (setGifBackground(imageView, stream)) { // 非GIF的情况下，设置图片
								int picHeight = loadedImage.getHeight();
								int picWidth = loadedImage.getWidth();
								// A single-column tile with a wide or square image (for example
								// 100×80) is drawn onto a same-sized bitmap pre-filled with the
								// tile colour. The view's own background is then made transparent,
								// since the colour is already in the image.
								if ("1".equals(colSpan) && picWidth >= picHeight) {
									Bitmap bitmap = Bitmap.createBitmap(picWidth, picHeight,
											Bitmap.Config.ARGB_8888);
									Canvas canvas = new Canvas(bitmap);
									// 根据原始Bitmap创建新的Bitmap，填充为背景颜色
									canvas.drawColor(ColorTools.parseRGBColor(color));
									canvas.drawBitmap(loadedImage, 0, 0, null);
									imageView.setImageBitmap(bitmap);
									// 背景色已绘入图片，这里背景设置为透明
									imageView.setBackgroundColor(Color.TRANSPARENT);
								} else {
									imageView.setImageBitmap(loadedImage);
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 若为GIF格式前景图片，设置ImageView背景
	 *
	 * @param imageView
	 * @param stream
	 * @return 非GIF时返回true，表示仍需设置图片
	 */
	private boolean setGifBackground(ImageView imageView, FileInputStream stream) {
		if (stream == null) {
			return true;
		}
		boolean shouldSetBackGroundColor = true;
		try {
			// Decodes through the stream's file descriptor. An IOException means the file is not a
			// GIF, so the caller should set the bitmap instead.
			GifDrawable gifDrawable = new GifDrawable(stream.getFD());
			imageView.setBackgroundDrawable(gifDrawable);
			shouldSetBackGroundColor = false;
		} catch (IOException e) {
			Logger.i("PluginItem",e.toString());
		}

		return shouldSetBackGroundColor;
	}

	/**
	 * True only when the plugin has a uid and the business manager holds data under that uid.
	 */
	private boolean hasBizData(PluginInfo data) {
		return data != null
				&& data.pluginUid != null
				&& ADCommonBusinessManager.getInstance().containsBizDataById(
						data.pluginUid);
	}

	// 用插件自身的标题和详情刷新文本
	private void updateTexts(PluginInfo data) {
		// Uses only the plugin's own title and detail, ignoring any business data. An empty value
		// leaves the current text unchanged.
		String title = "";
		String detail = "";

		if (data != null) {
			title = data.title;
		}
		if (!TextUtils.isEmpty(title)) {
			title = ellipsizeText(title, titleView);
			titleView.setText(title);
		}

		if (data != null) {
			// 设置详情内容
			detail = data.detail;
		}
		if (!TextUtils.isEmpty(detail)) {
			detail = ellipsizeText(detail, detailView);
			detailView.setText(detail);
		}
	}

	private void initViews(Context context) {

		// The title's offsets come from resources; ellipsizeText subtracts the same left margin on
		// both sides to get the usable width.
		titleLeft = (int) getResources().getDimension(
				R.dimen.rym_plugindefault_title_to_left);
		titleTop = (int) getResources().getDimension(
				R.dimen.rym_plugindefault_title_to_top);

		detailView = new TextView(context);
		detailView.setTextColor(getResources().getColor(R.color.rym_white));
		detailView.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				PluginFitUtils.getInstance().getDimen(
						R.dimen.rym_plugindefault_detail_size));

		float fontSize = PluginFitUtils.getInstance().getDimen(
				R.dimen.rym_plugindefault_title_size);
		int screenWidth = ViewTools.getScreenWidth(context);
		float sceenWidthDp = ViewTools.px2dip(context, screenWidth);
		// On screens 451–599 px wide that are also 359–369 dp wide, the title size is fixed at 26
		// px instead of the fitted dimension.
		if(screenWidth < 600 && screenWidth > 450  && sceenWidthDp > 358  && sceenWidthDp < 370) {
			fontSize = 26.0f;
		}

		titleView = new TextView(context);
		titleView.setTextColor(getResources().getColor(R.color.rym_white));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		iconView = new PluginImageView(context);

		iconView.setScaleType(ImageView.ScaleType.MATRIX);

		// Added before the text views so that it is drawn beneath them.
		addView(iconView);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 添加子View
		addView(detailView, params);
		addView(titleView, params);

	}

}
