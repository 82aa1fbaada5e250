/*
 * Shows a success or failure outcome page. startResult packs the title, result text, content and
 * flag into a Serializable ResultInfo under one extra, and onInit reads it back to build
 * ResultView and the title. It is started with startActivity, so the caller gets no result.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.view.ResultView;
import com.pingan.gamecenter.view.titlebar.TitleTextTitleBarItem;
import com.pingan.jkframe.view.item.ItemView;

import java.io.Serializable;

/**
 * 结果页面
 *
 */
public class ResultActivity extends BaseGameActivity {
	/**
	 * Prefixed with the class name so the key cannot clash with other extras.
	 */
	private static final String EXTRA_RESULT_INFO = ResultActivity.class.getName() + ".OBJ_RESULT_INFO";

	/**
	 * Serializable so it can travel as one Intent extra; the fixed serialVersionUID keeps the
	 * stored form readable.
	 */
	public static class ResultInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public final boolean isSuccess;
		public final String content;
		public final String result;
		public final String titleName;

		/**
		 * Argument order (title, result, content, flag) differs from field order; startResult
		 * passes resultText as result.
		 */
		public ResultInfo(String titleName, String result, String content, boolean isSuccess) {
			super();
			this.isSuccess = isSuccess;
			this.content = content;
			this.result = result;
			this.titleName = titleName;
		}
	}

	public static void startResult(Activity activity, String titleName, String resultText, String content, boolean isSuccess) {
		ResultInfo resultInfo = new ResultInfo(titleName, resultText, content, isSuccess);
		Intent intent = new Intent(activity, ResultActivity.class);
		intent.putExtra(EXTRA_RESULT_INFO, resultInfo);
		activity.startActivity(intent);
	}

	@Override
	protected final void onInit(Bundle savedInstanceState) {
		// Must be started through startResult: resultInfo is used without a null check.
		ResultInfo resultInfo = (ResultInfo) getIntent().getSerializableExtra(EXTRA_RESULT_INFO);
		setContentView(new ResultView(this, resultInfo));
		initTitleBar(null, new ItemView[] { new TitleTextTitleBarItem(this, resultInfo.titleName) });
	}
}
