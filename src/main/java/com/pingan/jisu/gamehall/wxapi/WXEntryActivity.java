/*
 * Receives WeChat callbacks and also starts shares itself. onCreate reads share extras and asks
 * the shared WeChatShare instance to share a webpage or an image. onResp turns a returned login or
 * share result into a toast or an in-app broadcast. The activity installs its own callback on the
 * WeChatShare singleton, so share failures show as message dialogs here, and onClick closes the
 * activity when any of those dialogs is answered. onResp finishes on every path, and onRestart
 * also finishes, so the screen closes after a result or when the user comes back to it.
 */
package com.pingan.jisu.gamehall.wxapi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.pingan.jisu.gamehall.R;
import com.pingan.jisu.gamehall.share.WeChatShare;
import com.pingan.jkframe.util.DialogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements DialogInterface.OnClickListener {
	/**
	 * onResp matches AUTH_TYPE and SHARE_TYPE against BaseResp.getType(). onCreate also compares
	 * SHARE_TYPE with the sceneType extra.
	 */
	public static final int AUTH_TYPE = 1;
	public static final int SHARE_TYPE = 2;
	/**
	 * Matched against the shareType extra to choose between a webpage share and an image share.
	 */
	public static final int SHARE_WEBPAGE_TYPE = 11;
	public static final int SHARE_IMAGE_TYPE = 12;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);

		// Replaces whatever callback the singleton held before, so the most recently created
		// WXEntryActivity receives the failure dialogs.
		WeChatShare.getInstance().listener = new WeChatShare.ShareCallback() {

			@Override
			public void onSceneUnsupported() {
				DialogUtil.showMessageDialog(WXEntryActivity.this, "暂不支持分享到朋友圈", WXEntryActivity.this);
			}

			@Override
			public void onNetworkUnavailable() {
				DialogUtil.showMessageDialog(WXEntryActivity.this, "网络连接异常，请稍候再重试。", WXEntryActivity.this);
			}

			@Override
			public void onApiUnsupported() {
				DialogUtil.showMessageDialog(WXEntryActivity.this, "您安装的微信客户端版本过低，请安装新版本", WXEntryActivity.this);
			}

			@Override
			public void onWxNotInstalled() {
				DialogUtil.showMessageDialog(WXEntryActivity.this, "您还没有安装微信客户端", WXEntryActivity.this);
			}
		};

		Intent intent = getIntent();
		Bundle params = intent.getExtras();
		// Missing extras skip sharing entirely. Bundle.getInt returns 0 for an absent key, and 0
		// matches neither share type, so a launch without shareType also shares nothing.
		if (null != params) {
			int sceneType = params.getInt("sceneType");
			int shareType = params.getInt("shareType");
			// 直接分享网页
			if (shareType == SHARE_WEBPAGE_TYPE) {
				String title = params.getString("title");
				String content = params.getString("content");
				String imgUrl = params.getString("imgUrl");
				String url = params.getString("website");
				// A missing title falls back to the app name. The other strings are passed on even
				// when null.
				if (title == null) {
					title = getResources().getString(R.string.app_name);
				}
				WeChatShare share = WeChatShare.getInstance();
				Context context = getApplicationContext();
				// Readiness is checked with the application context, and both this activity and
				// that context are passed on. The last argument is true only when sceneType is 2
				// (SHARE_TYPE).
				if (share.checkWxReady(context)) {
					share.shareWebpageFromUrl(this, context, url, title, content, imgUrl, "webpage", sceneType == SHARE_TYPE);
				}
			}
			// 直接分享图片网络地址
			if (shareType == SHARE_IMAGE_TYPE) {
				String imgUrl = params.getString("imgUrl");
				WeChatShare share = WeChatShare.getInstance();
				// The image path uses the static availability check with this activity instead of
				// checkWxReady.
				if (WeChatShare.isWxAvailable(this)) {
					share.shareImageFromUrl(this, imgUrl, sceneType == SHARE_TYPE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current for later reads. Share extras are only acted on in onCreate, so
		// a new intent does not start another share.
		setIntent(intent);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {

		String result = "";
		// Every branch reaches the finish at the end, except an auth failure, which finishes and
		// returns early so finish is not called twice.
		switch (baseResp.getType()) {
			case AUTH_TYPE:
				String code = "";
				String errStr = String.valueOf(baseResp.errCode);
				switch (baseResp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						// The cast happens only for a successful auth response, which carries a
						// code. The missing break is deliberate: success falls through to the
						// shared broadcast below.
						code = ((SendAuth.Resp) baseResp).code;
						// 继续发送登录结果广播
					case BaseResp.ErrCode.ERR_USER_CANCEL:
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
					case BaseResp.ErrCode.ERR_UNSUPPORT:
						// Success sends the auth code. The other three cases have an empty code
						// and send the error number instead, e.g. a user cancel (ERR_USER_CANCEL,
						// -2) gives result "-2". The errCode extra is always added.
						result = TextUtils.isEmpty(code) ? errStr : code;
						Intent authIntent = new Intent();
						authIntent.setAction("loginWX");
						// Limits delivery to receivers inside this app's package.
						authIntent.setPackage(getPackageName());
						Bundle bundle = new Bundle();
						bundle.putString("code", result);
						bundle.putString("errCode", String.valueOf(baseResp.errCode));
						authIntent.putExtras(bundle);
						sendBroadcast(authIntent);

						break;
					default:
						// Any other auth error code only shows a toast, and no broadcast is sent.
						Toast.makeText(this, "微信登录失败！", Toast.LENGTH_SHORT).show();
						finish();
						return;
				}
				break;
			case SHARE_TYPE:
				int messageId;
				switch (baseResp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						messageId = R.string.errcode_success;
						// Only a successful share broadcasts. Cancel, deny and other codes just
						// choose the toast text.
						Intent shareIntent = new Intent();
						shareIntent.setAction("shareWX");
						//将发送消息广播到目标界面
						sendBroadcast(shareIntent);
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						messageId = R.string.errcode_cancel;
						break;
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						messageId = R.string.errcode_deny;
						break;
					default:
						messageId = R.string.errcode_unknown;
						break;
				}
				Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
		finish();
	}
	@Override
	protected void onRestart() {
		// Finishes once the activity comes back from the stopped state, so it does not stay behind
		// when the user returns to it.
		super.onRestart();
		finish();
	}
}
