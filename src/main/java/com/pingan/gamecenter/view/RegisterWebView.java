/*
 * A web view for the registration flow that holds an optional URL and exposes a JavaScript
 * callback through which the page reports its result. A blank or null result shows a failure
 * toast. Any other result is posted to the view's UI thread and passed to the listener set through
 * setOnListener.
 */
package com.pingan.gamecenter.view;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.pingan.gamecenter.js.GameCenterJavaScriptInterface;
import com.pingan.jkframe.util.ToastUtil;

/**
 * 注册WebView封装类
 */
public final class RegisterWebView extends GameWebView {


	/**
	 * 注册结果监听器
	 */
	public interface OnResultListener {

		void onResult(String result);
	}

	/**
	 * Read when the posted runnable runs, so a listener set after the page calls back can still
	 * receive the result.
	 */
	private OnResultListener resultListener;

	private Context context;

	public RegisterWebView(Context context) {
		super(context);
		this.context = context;
	}

	public String url;

	private RegisterWebView(Context context, String url) {
		super(context);
		this.context = context;
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	/**
	 * Loads the stored URL only when one has been set; a null URL leaves the view unchanged.
	 */
	private void loadSavedUrl() {

		if (url != null) {
			loadUrl(url);
		}
	}

	/**
	 * 注册供页面回调注册结果的JS接口
	 */
	@Override
	protected final void onInit(Activity activity) {
		addJsInterface(new GameCenterJavaScriptInterface(activity,this){
			@JavascriptInterface
			public void gameCenterWebViewCallBack(final String result) {
				// A null, empty or whitespace-only result counts as a failed registration; the
				// listener is not called in that case.
				if(result==null||result.trim().equals("")){
					ToastUtil.showToast(RegisterWebView.this.context, "注册失败");
				}
				else{
				// post queues the call on the view's UI thread instead of running it on the thread
				// the JavaScript bridge calls in on.
				RegisterWebView.this.post(new Runnable() {
					
					@Override
					public void run() {

						if (resultListener != null) {

							resultListener.onResult(result);
						}

					}
				});
				}
			}
		});
	}

	public final void setOnListener(OnResultListener listener) {

		this.resultListener = listener;
	}

	/**
	 * Only stores the URL and does not load it; loadSavedUrl does the loading.
	 */
	public final void setUrl(String url) {

		this.url = url;
	}

}
