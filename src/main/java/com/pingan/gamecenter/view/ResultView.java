/*
 * Builds the screen that reports a game top-up result from a ResultActivity.ResultInfo. The layout
 * runs from top to bottom: a success or failure icon, the result text, the HTML detail text, a
 * stretching spacer and a bottom row with one button. The button finishes the hosting activity, so
 * the context passed in must be an Activity. Everything is built once in the constructor, so later
 * changes to resultInfo are not reflected.
 */
package com.pingan.gamecenter.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.activity.ResultActivity;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DisplayUtil;

/**
 * 游戏充值结果
 */
public final class ResultView extends BaseActivityView {

	private ResultActivity.ResultInfo resultInfo;

	public ResultView(Context context, ResultActivity.ResultInfo resultInfo) {
		super(context);
		// Must be assigned before initView, which reads isSuccess, result and content from it.
		this.resultInfo = resultInfo;
		initView(context);
	}

	private void initView(final Context context) {
		LinearLayout contentLayout = createContentLayout();
		// The 30 here is raw pixels, not dp, unlike the dp-converted padding used further down.
		contentLayout.setPadding(0, 30, 0, 0);

		int padding = DisplayUtil.dpToPx(20f);

		// 结果图标(成功或失败)
		ImageView icon = new ImageView(context);
		// The drawable is looked up by name at runtime through ResourceIds, so the success and
		// fail images must exist in the app's resources.
		icon.setImageResource(ResourceIds.getResourceId(context,
				resultInfo.isSuccess ? DrawableId.success : DrawableId.fail));
		contentLayout.addView(icon);

		// 结果文字
		TextView resultTextView = UiFactory.createTextViewWithColorAndSizeOnly(context,
				UiFactory.LIGHT_GRAY, UiFactory.TEXT_SIZE_MEDIUM);
		resultTextView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		resultTextView.setPadding(0, padding, 0, padding);
		resultTextView.setText(resultInfo.result);
		contentLayout.addView(resultTextView);

		// 游戏充值结果提示
		TextView tv = UiFactory.createGrayTextView(context);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// content is parsed as HTML, so tags in it render as formatting instead of showing as
		// text.
		tv.setText(Html.fromHtml(resultInfo.content));
		contentLayout.addView(tv);

		View spaceView = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		// Zero height with weight 1 lets the spacer take all leftover height, which pushes the
		// button row to the bottom.
		params.weight = 1;
		contentLayout.addView(spaceView, params);

		// 底部按钮行
		LinearLayout buttonLayout = UiFactory.createRowLayout(context,
				ResourceIds.getResourceId(context, DrawableId.app_bg));
		buttonLayout.setPadding(padding, 0, padding, 0);
		Button backToGameBtn = UiFactory.createOrangeButton(context);
		buttonLayout.addView(backToGameBtn);
		contentLayout.addView(buttonLayout);

		// 返回游戏
		backToGameBtn.setText(StringId.back_game.text);
		// Casts the context only when clicked, so a non-Activity context fails at that moment
		// rather than at construction.
		backToGameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
	}

}
