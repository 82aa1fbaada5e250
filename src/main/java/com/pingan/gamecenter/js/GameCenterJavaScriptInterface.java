/*
 * Bridges web page scripts to native game-center features: each @JavascriptInterface method can be
 * called from the page and either returns a string (usually JSON, built by the shared Gson or by
 * hand) or starts an activity, sends a broadcast or posts an event-bus object. Results that arrive
 * later go back to the page through webView.callJsFunction, using a callback name from
 * JsConstants. WebView runs bridge methods off the UI thread, so dialogs, toasts and view changes
 * are posted with runOnUiThread or postDelayed. Every method shares the activity and webView given
 * to the constructor, and qqPay leaves its order values in the public static fields.
 */
package com.pingan.gamecenter.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.activity.AliPayActivity;
import com.pingan.gamecenter.activity.ExchangeActivity;
import com.pingan.gamecenter.activity.LoginActivity;
import com.pingan.gamecenter.activity.PayActivity;
import com.pingan.gamecenter.activity.PhotoPreviewActivity;
import com.pingan.gamecenter.activity.RechargeActivity;
import com.pingan.gamecenter.activity.RegistrationActivity;
import com.pingan.gamecenter.activity.SmsPaySendActivity;
import com.pingan.gamecenter.activity.WebGameActivity;
import com.pingan.gamecenter.b.ExchangeRate;
import com.pingan.gamecenter.b.Marker;
import com.pingan.gamecenter.b.NameHolder;
import com.pingan.gamecenter.data.DeviceInfo;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.manager.GamePackageManager;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.gamecenter.service.GameDownLoadService;
import com.pingan.gamecenter.util.EventBusHelper;
import com.pingan.gamecenter.util.ShareHelper;
import com.pingan.gamecenter.view.GameWebView;
import com.pingan.jkframe.activity.BaseActivity;
import com.pingan.jkframe.json.ResponseGson;
import com.pingan.jkframe.speech.SpeechRecognitionHelper;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.resource.StringId;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.ToastUtil;
import com.pingan.jkframe.wxpay.PayRequestSender;
import com.pingan.jkframe.wxpay.WxAuthHelper;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterJavaScriptInterface implements JsInterface {
	/**
	 * Returned as-is by getJsVersion; pages use it to tell which set of bridge methods this build
	 * offers.
	 */
	private static final int PAG_JS_VERSION = 14;

	protected GameWebView webView;
	protected Activity activity;
	/**
	 * Created from ResponseGson's builder and used both ways: toJson serializes results, and
	 * startGame2 and login parse GameUser JSON with the same settings.
	 */
	private Gson gson;
	private DeviceInfo deviceInfo;
	private SpeechRecognitionHelper speech;

	/**
	 * Written by qqPay and kept after the call; being static, the last values are shared by every
	 * instance, and an earlier value stays if parsing fails before these keys are read.
	 */
	public static String out_trade_no;
	public static String cancelUrl;

	

	/**
	 * Name under which this bridge object is exposed to the page's scripts.
	 */
	@Override
	public String getInterfaceName() {
		return "PAG_JS";
	}

	public GameCenterJavaScriptInterface(Activity activity, GameWebView webView) {
		this.activity = activity;
		this.webView = webView;
		speech = new SpeechRecognitionHelper();
		deviceInfo = new DeviceInfo(activity);
		// DeviceInfo is built once, so getVersion, getPackageName and getDeviceInfo all report the
		// values read at construction.
		gson = new ResponseGson().gson.create();
	}

	@JavascriptInterface
	public String getVersion() {
		// JSON is built by hand: versionName is quoted as a string and versionCode is left bare as
		// a number, e.g. {"versionName":"1.2","versionCode":12}.
		return "{\"versionName\":\"" + deviceInfo.versionName
				+ "\",\"versionCode\":" + deviceInfo.versionCode + "}";
	}

	@JavascriptInterface
	public String getPackageName() {
		return "{\"packageName\":\"" + deviceInfo.packageName + "\"}";
	}

	@JavascriptInterface
	public String getDeviceInfo() {
		return toJson(deviceInfo);
	}
	
	/**
	 * Not annotated, so the page cannot call it; native code gets the same DeviceInfo that
	 * getDeviceInfo serializes.
	 */
	public DeviceInfo getDeviceInfoData() {
		return deviceInfo;
	}

	protected String toJson(Object obj) {
		return gson.toJson(obj);
	}

	@JavascriptInterface
	public void confirm(final String message) {
		final Activity activity = this.activity;
		// Only the positive button calls back to the page, with no arguments; the negative button
		// just closes the dialog, so the page never hears a cancel.
		final DialogInterface.OnClickListener yListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				webView.callJsFunction(JsConstants.CALL_BACK_CONFIRM);
			}
		};
		// A dialog shown on a finishing activity can throw, so the call is dropped without any
		// callback.
		if (activity.isFinishing()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle(ResourceIds.getString(activity, StringId.jkframe_app_name))
						.setMessage(message).setPositiveButton("确定", yListener)
						.setNegativeButton("取消", null).show();
			}
		});
	}

	@JavascriptInterface
	public String setLoginKey(String loginKey) {
		// Returns "1" if the preference save succeeds and "0" otherwise; it is text because bridge
		// results reach the page as strings.
		return SharedPreferencesManager.INSTANCE.saveObject(SharedPreferencesManager.SharedPreferencesObject.LOGIN_KEY, loginKey) ? "1" : "0";
	}

	@JavascriptInterface
	public String getLoginKey() {
		String loginKey = SharedPreferencesManager.INSTANCE.getString(SharedPreferencesManager.SharedPreferencesObject.LOGIN_KEY);
		// A missing key becomes "", so the page never receives null.
		if (loginKey == null) {
			loginKey = "";
		}
		return loginKey;
	}

	@JavascriptInterface
	public String delLoginKey() {
		return SharedPreferencesManager.INSTANCE.clear(SharedPreferencesManager.SharedPreferencesObject.LOGIN_KEY) ? "1" : "0";
	}

	@JavascriptInterface
	public void startUrl(String url) {
		// Any URI is handed to the system VIEW action; if no app can handle it, startActivity
		// throws ActivityNotFoundException.
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void alert(final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtil.showMessageDialog(activity, message, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Fires when the dialog button is pressed, so the page can wait for the
						// user before it goes on.
						webView.callJsFunction(JsConstants.CALL_BACK_ALERT);
					}
				});
			}
		});
	}

	@JavascriptInterface
	public void startWebGame(final String url) {
		WebGameActivity.start(activity, url);
		// The current screen is closed after launch, so the web game replaces it instead of
		// stacking on top.
		activity.finish();
	}

	@JavascriptInterface
	public void startGame(String packageName) {
		GamePackageManager.INSTANCE.startGame(activity, packageName);
	}

	@JavascriptInterface
	public void startGame2(String packageName, String user) {
		// An empty user string launches with a null GameUser and skips parsing.
		GameUser gameUser = StringUtil.isEmpty(user) ? null : gson.fromJson(user,
				GameUser.class);
		GamePackageManager.INSTANCE.startGame(activity, packageName, gameUser);
	}

	@JavascriptInterface
	public void downloadGame(String packageName, int versionCode, String downloadUrl, String version) {
		GamePackageManager.DownLoadGameInfo info = new GamePackageManager.DownLoadGameInfo(packageName, versionCode, version, downloadUrl);
		GamePackageManager.INSTANCE.downloadGame(activity, info);
	}

	@JavascriptInterface
	public void installGame(String packageName, int versionCode) {
		boolean result = GamePackageManager.INSTANCE.installGame(activity, packageName, versionCode);
		// Only a failed install is reported; it sends "downloaded" status so the page shows the
		// package as ready to install again.
		if (!result) {
			GameStatus gameStatus = GameStatus.downloaded(packageName);
			webView.callJsFunction(JsConstants.CALL_BACK_GAME_STATUS, toJson(gameStatus));
		}
	}

	@JavascriptInterface
	public String getGameStatus(String packageName, int versionCode) {
		// Status is picked in priority order: active download progress, then queued, then an
		// already downloaded file, then a fallback. A negative installed version means not
		// installed, with fallback non; an installed version older than versionCode falls back to
		// installed with the old version. Example: installed 3, requested 5, no download running
		// or queued and no file gives installed with versionCode 3.
		GameStatus gameStatus = null;

		int installedVersion = GamePackageManager.INSTANCE.getGameVersion(activity, packageName);
		if (installedVersion < 0) {
			int progress = GameDownLoadService.getProgress(packageName);
			// A negative progress is treated as no download in progress.
			if (progress >= 0) {
				gameStatus = GameStatus.downloading(packageName, progress);
			} else if (GameDownLoadService.isWaiting(packageName)) {
				gameStatus = GameStatus.waiting(packageName);
			} else if (GamePackageManager.INSTANCE.isDownloaded(packageName, versionCode)) {
				gameStatus = GameStatus.downloaded(packageName);
			} else {
				gameStatus = GameStatus.non(packageName);
			}
		} else if (installedVersion < versionCode) {
			int progress = GameDownLoadService.getProgress(packageName);
			if (progress >= 0) {
				gameStatus = GameStatus.downloading(packageName, progress);
			} else if (GameDownLoadService.isWaiting(packageName)) {
				gameStatus = GameStatus.waiting(packageName);
			} else if (GamePackageManager.INSTANCE.isDownloaded(packageName, versionCode)) {
				gameStatus = GameStatus.downloaded(packageName);
			} else {
				gameStatus = GameStatus.installed(packageName, installedVersion);
			}
		} else {
			gameStatus = GameStatus.installed(packageName, installedVersion);
		}
		return toJson(gameStatus);
	}

	@JavascriptInterface
	public String isLogin() {
		GameUser gameUser = GameUserManager.INSTANCE.getUser();
		if (gameUser == null) {
			// Serialized through the shared Gson, so the page reads isLogin as 0 or 1 and, on
			// success, the user object.
			return toJson(LoginResult.failure());
		} else {
			return toJson(LoginResult.success(gameUser));
		}
	}

	@JavascriptInterface
	public void login(String user) {
		// Empty input is ignored, so no parse is tried and the current login state is left as it
		// is.
		if (StringUtil.isEmpty(user)) {
			return;
		}
		GameUser gameUser = gson.fromJson(user, GameUser.class);
		GameUserManager.INSTANCE.login(gameUser);
	}

	@JavascriptInterface
	public void logout() {
		GameUserManager.INSTANCE.logout();
	}

	@JavascriptInterface
	public void requestLogin() {
		LoginActivity.start(activity);
	}

	@JavascriptInterface
	public void requestLogout() {
		// The local logout finishes before the page is told, so a page reacting to the callback
		// already sees logged-out state.
		logout();
		webView.callJsFunction(JsConstants.CALL_BACK_LOGOUT);
	}

	/**
	 * Starts at 0, so the first exit call always sees a huge interval and only shows the toast.
	 */
	private long lastExitTime;
	private long EXIT_CONFIRM_INTERVAL = 5000;
	//间隔内再次调用则退出，否则先提示
	@JavascriptInterface
	public void exit() {
		// Press twice to quit: calls at 10000 and 13000 ms are 3000 ms apart, under 5000, so the
		// second one broadcasts exit; calls 6000 ms apart show the toast each time.
		long currentTime = System.currentTimeMillis();
		long interval = currentTime - lastExitTime;
		if (interval < EXIT_CONFIRM_INTERVAL) {
			GameCenterManager.sendAppExitBroadcast();
		} else {
			ToastUtil.showToast(activity, com.pingan.gamecenter.resource.StringId.exit_confirm.text);
		}
		// Updated on every call, including the one that exits, so each call starts a new window.
		lastExitTime = currentTime;
	}

	@JavascriptInterface
	public void exitWithoutAlert() {
		GameCenterManager.sendAppExitBroadcast();
	}

	@JavascriptInterface
	public void selectPhoto(String photoToken) {
		// The photo methods forward their arguments unchanged; startCamera takes a new photo and
		// startPick picks from the gallery, in matching pairs.
		PhotoPreviewActivity.startCamera(activity, photoToken);
	}

	@JavascriptInterface
	public void selectAlbum(String photoToken) {
		PhotoPreviewActivity.startPick(activity, photoToken);
	}

	@JavascriptInterface
	public void selectPhotoForFeedback(int feedbackId, String photoToken) {
		PhotoPreviewActivity.startCamera(activity, feedbackId, photoToken);
	}

	@JavascriptInterface
	public void selectAlbumForFeedback(int feedbackId, String photoToken) {
		PhotoPreviewActivity.startPick(activity, feedbackId, photoToken);
	}
	//积分墙
	@JavascriptInterface
	public void selectPhotoForIntegralWall(int imageIndex,int targetId,String userToken) {
		PhotoPreviewActivity.startCamera(activity, imageIndex,targetId,userToken);
	}
	//积分墙
	@JavascriptInterface
	public void selectAlbumForIntegralWall(int imageIndex,int targetId,String userToken) {
		PhotoPreviewActivity.startPick(activity, imageIndex,targetId,userToken);
	}
	@JavascriptInterface
	public void photo() {
		PhotoPreviewActivity.startCamera(activity);
	}

	@JavascriptInterface
	public void clearPhoto() {
		GameUserManager.INSTANCE.clearUserIcon();
	}

	@JavascriptInterface
	public void album() {
		PhotoPreviewActivity.startPick(activity);
	}

	@JavascriptInterface
	public void finish() {
		activity.finish();
	}

	@JavascriptInterface
	public void pay(String orderId, long amount, String subject) {
		// The arguments are reordered: amount comes before orderId in startPayWithDescription.
		PayActivity.startPayWithDescription(activity, amount, orderId, subject);
	}

	@JavascriptInterface
	public void payGuessing(String productDescription, String productName,
			long totalFee, String outTradeNo, String subject) {
		// Again reordered: productName comes before totalFee and productDescription in
		// startPayWithOrder.
		PayActivity.startPayWithOrder(activity, productName, totalFee, productDescription, outTradeNo, subject);
	}

	/**
	 * The rate passed on is 1/pointToCNY in double arithmetic, e.g. 0.01 becomes 100; a zero rate
	 * gives Infinity, not an exception.
	 */
	@JavascriptInterface
	public void smsPay(String code, String phone, long value, double pointToCNY){
		/**
		 * 金币到人民币的兑换率是以1人民币到金币的兑换率的倒数来计算的
		 */
		SmsPaySendActivity.start(activity, phone, code, value, 1/pointToCNY);
	}

	@JavascriptInterface
	public void recharge() {
		RechargeActivity.startRecharge(activity);
	}

	@JavascriptInterface
	public void exchange(String gameOrderId) {
		ExchangeActivity.startWithOrderId(activity, gameOrderId);
	}

	@JavascriptInterface
	public void exchange() {
		ExchangeActivity.start(activity);
	}

	@JavascriptInterface
	public void appUpgrade(String appName, float exchangeRate) {
		// Nothing is started here; an ExchangeRate holding the name and rate is posted on the
		// event bus.
		ExchangeRate rate = new ExchangeRate(appName, exchangeRate);
		EventBusHelper.post(rate);
	}

	@JavascriptInterface
	public void appUpgrade(String appName) {
		// When the page gives no rate, a fixed rate of 90 is posted.
		ExchangeRate rate = new ExchangeRate(appName, 90);
		EventBusHelper.post(rate);
	}

	@JavascriptInterface
	public void alipay(long amount, String orderId) {
		AliPayActivity.start(activity, amount, orderId);
	}

	@JavascriptInterface
	public void copy(String content) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(
				Context.CLIPBOARD_SERVICE);
		// Without a clipboard service the copy is skipped silently and no toast is shown.
		if (clipboard == null) {
			return;
		}
		clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
		// The clipboard is set on the bridge thread; only the toast is posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(activity, "已复制");
			}
		});
	}

	@JavascriptInterface
	public String paste() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(
				Context.CLIPBOARD_SERVICE);
		if (clipboard == null) {
			return "";
		}
		ClipData primaryClip = clipboard.getPrimaryClip();
		if (primaryClip != null && primaryClip.getItemCount() > 0) {
			CharSequence text = primaryClip.getItemAt(0).getText();
			if (text != null) {
				return text.toString();
			}
		}
		return "";
	}

	@JavascriptInterface
	public void requestRegister() {
		RegistrationActivity.startRegistration(activity);
	}

	@JavascriptInterface
	public void voiceStart(){
		// Uses the one helper made in the constructor, so voiceEnd stops the session that
		// voiceStart began.
		speech.startListening(activity);
	}
	
	@JavascriptInterface
	public void voiceEnd(){
		speech.stopListening();
	}

	@JavascriptInterface
	public void wxPay(String order){
		// The order string is passed on unparsed; a new sender is made for each call.
		new PayRequestSender().startPay(activity, order);
	}

	@JavascriptInterface
	public void setNativeBarDirection(String arg){
		Intent intent = new Intent();
		// The action is the package name with the suffix joined directly, with no separator; the
		// raw argument travels in the "params" extra.
		intent.setAction(activity.getPackageName() + "setNativeBarDirection");
		intent.putExtra("params", arg);
		activity.sendBroadcast(intent);
	}

	@JavascriptInterface
	public void qqPay(String qqParams){
		// Without mobile QQ pay support only a toast is shown. Otherwise fields are read from the
		// JSON; a JSONException is printed and the method goes on to checkParams with whatever
		// fields were already set. timeStamp must be a numeric string, because Long.valueOf throws
		// NumberFormatException, which this catch does not handle.
		if(BaseActivity.mobileQQPaySupported ){
			PayApi api = new PayApi();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(qqParams);
				api.appId = jsonObject.getString("appId");
				api.serialNumber = jsonObject.getString("serialNumber");
				api.callbackScheme = "qwalletYOUR_QQ_APP_ID";
				api.tokenId = jsonObject.getString("tokenId");
				api.pubAcc = jsonObject.getString("pubAcc");
				api.nonce = jsonObject.getString("nonce");
				api.timeStamp = Long.valueOf(jsonObject.getString("timeStamp"));
				api.bargainorId = jsonObject.getString("bargainorId");
				api.sig = jsonObject.getString("sig");
				api.sigType = jsonObject.getString("sigType");
				out_trade_no = jsonObject.getString("out_trade_no");
				cancelUrl = jsonObject.getString("cancelUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The request is sent only when checkParams passes and BaseActivity.openApi exists;
			// otherwise nothing is reported to the page.
			if ( api.checkParams() ) {
				if(BaseActivity.openApi != null){
					BaseActivity.openApi.execApi(api);
				}
			}
		}else{
			Toast.makeText(activity, "未安装手机QQ，或系统版本不支持.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@JavascriptInterface
	public int getJsVersion() {
		return PAG_JS_VERSION;
	}
	
	@JavascriptInterface
	public void pageLoadFinished(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread because it changes the view's loading state.
				webView.setLoading(false);
			}
		});
	}

	@JavascriptInterface
	public void getShareInfo(String url, String title, String image, String description,
			String weiboPic, String weiboPicThumb) {
		// && binds tighter than ||: the call returns if url is null, or if both image and weiboPic
		// are null, so either image is enough.
		if (url == null || image == null && weiboPic == null) {
			return;
		}
		Intent intent = new Intent();
		// Share data goes out as a broadcast whose action is the package name plus "UMShare", with
		// each field as a string extra.
		intent.setAction(activity.getPackageName() + "UMShare");
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("image", image);
		intent.putExtra("description", description);
		intent.putExtra("weiboPic", weiboPic);
		intent.putExtra("weiboPicThumb", weiboPicThumb);
		activity.sendBroadcast(intent);
	}
	
	//友盟分享接口
	@JavascriptInterface
	public void shareToWeibo(String title, String description, String image, String url){
		// When the client is installed, the share-board listener is called directly as if SINA had
		// been picked, so no share board is shown.
		if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA) == true) {
			ShareHelper shareHelper = new ShareHelper(activity, title, description, null, null, image, url);
			if (SHARE_MEDIA.SINA != null) {
				shareHelper.shareBoardListener.onPlatformClick(null, SHARE_MEDIA.SINA);
			}
		}
		else{
			ToastUtil.showToast(activity, "您未安装新浪微博客户端或者版本太旧，无法进行分享");
		}	
	}
	
	 /**
     * 查询新浪微博客户端是否已安装
     * @return 0表示未安装，1表示已安装
     */
	@JavascriptInterface
    public int isWeiboInstall(){
        int isInstall = 0;
        // Returns an int, 1 or 0, rather than a boolean.
        if( UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA) == true){
        	isInstall = 1;
          }
        return isInstall;
    }

	//保持屏幕亮
	@JavascriptInterface
    public void keepScreen(final int keepOn){
		// Only keepOn == 1 turns the setting on; any other value turns it off. The 500 ms post
		// runs on the view's UI thread; with no webView nothing happens.
		if (webView != null){
			webView.postDelayed(new Runnable() {
				
				@Override
				public void run(){
					webView.setKeepScreenOn(keepOn == 1);
				}
			}, 500);
		}
	}
	
	//微信登录
	@JavascriptInterface
    public void wxlogin(){
		WxAuthHelper.login(activity);
	}
	
	 //QQ登录
		@JavascriptInterface
	    public void qqLogin(){
		 	// Nothing here contacts QQ; a new Marker is posted on the event bus.
		 	Marker S = new Marker();
		 	EventBusHelper.post(S);	
		}
		
	@JavascriptInterface
    public int isQqInstalled(){
        int isInstall = 0;
        PackageManager pkManager = activity.getPackageManager();
        // Scans every installed package and stops at the first case-insensitive match with either
        // QQ package name; returns 1 or 0.
        List<PackageInfo> packageInfoList = pkManager.getInstalledPackages(0);
        if(null != packageInfoList){
   		 for(int i=0; i<packageInfoList.size(); i++){
   			 String pn = packageInfoList.get(i).packageName;
   			 if(pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")){
   				isInstall = 1;
   				break;
   			 }
   		 }
        }
        return isInstall;
    }
	
	@JavascriptInterface
	public void changeTopImageUrl(String url){
		// The URL is wrapped in a NameHolder and posted on the event bus.
		EventBusHelper.post(new NameHolder(url));
	}


}
