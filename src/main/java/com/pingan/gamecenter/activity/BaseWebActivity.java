/*
 * Hosts a GameWebView page and forwards native events into its JavaScript as callback calls.
 * initData registers the broadcast actions, runs the subclass's onInit, which must install a
 * GameWebView through setContentView, and then listens for the page to finish loading. Activity
 * results that arrive before that are queued in pendingResults and replayed by onPageFinished.
 * onActivityResult maps request codes to callbacks, and onIntentReceived maps payment, MSC, step
 * and download broadcasts to callbacks; the game hall's own update download is shown as a
 * notification instead.
 */
package com.pingan.gamecenter.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.GameResourceIds;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.js.GameStatus;
import com.pingan.gamecenter.js.LoginResult;
import com.pingan.gamecenter.manager.GamePackageManager;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GameImageUploadResponse;
import com.pingan.gamecenter.request.GameIntegralWallResponse;
import com.pingan.gamecenter.resource.DownloadResourceIds;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.service.GameDownLoadService;
import com.pingan.gamecenter.view.GameWebView;
import com.pingan.jkframe.activity.BaseActivity;
import com.pingan.jkframe.json.ResponseGson;
import com.pingan.jkframe.resource.ResourceIds;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class BaseWebActivity extends BaseActivity implements GameWebView.PageFinishedListener {

	/**
	 * initData registers these action strings, and onIntentReceived routes broadcasts with these
	 * actions to JavaScript functions.
	 */
	public static final String PAY_WX_ACTION = "payWX";
	public static final String MSC_BEGIN_ACTION = "mscBegin";
	public static final String MSC_END_ACTION = "mscEnd";
	public static final String MSC_ERROR_ACTION = "mscError";
	public static final String MSC_RESULT_ACTION = "mscResult";
	public static final String FRESH_STEP_ACTION = "freshStep";
	public static final String CHANGE_STEPS_STATUS_ACTION = "changeStepsStatus";

	public static final String PAY_QQ_ACTION = "payQQ";
	private static final String DOWNLOAD_CHANNEL_ID = "download";
	/**
	 * The builder and manager are created on the first update progress event and reused for every
	 * later one.
	 */
	private NotificationCompat.Builder mBuilder;
	private NotificationManager notificationManager;
	/**
	 * Rebuilt from mBuilder on every progress event.
	 */
	private Notification notification;
	/**
	 * Set only by setContentView when the view is a GameWebView; initData fails if it is still
	 * null after onInit.
	 */
	private GameWebView webView;
	private final Gson gson;
	/**
	 * Holds results received before the page loaded; onPageFinished replays them in arrival order.
	 */
	private List<ActivityResult> pendingResults;
	/**
	 * Formats the notification time; for example, an event at 14:05 shows "14:05".
	 */
	private DateFormat timeFormat;

	public BaseWebActivity() {
		this.gson = new ResponseGson().gson.create();
		this.pendingResults = new ArrayList<>();
		this.timeFormat = new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);
	}

	/**
	 * Snapshot of one onActivityResult call, kept until the page can receive its callback.
	 */
	private class ActivityResult implements Serializable {

		private static final long serialVersionUID = 1L;

		private final int requestCode;
		private final int resultCode;
		private final Intent data;

		public ActivityResult(int requestCode, int resultCode, Intent data) {
			super();
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.data = data;
		}

	}

	@Override
	public Resources getResources() {
		// Applies a default Configuration on every call, which resets values such as fontScale to
		// their defaults before resources are used.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results arriving before the page has loaded are replayed once it has finished
		if (!webView.loaded) {
			pendingResults.add(new ActivityResult(requestCode, resultCode, data));
			return;
		}
		switch (requestCode) {
		// login results
		case 1000:
		// Both login codes share one callback: success sends the current GameUser wrapped in
		// LoginResult.success, and any other result sends LoginResult.failure.
		case 1001:
			if (resultCode == RESULT_OK) {
				GameUser user = GameUserManager.INSTANCE.getUser();
				LoginResult loginResult = LoginResult.success(user);
				webView.callJsFunction("PAG_CALLBACK_login", toJson(loginResult));
			} else {
				LoginResult loginResult = LoginResult.failure();
				webView.callJsFunction("PAG_CALLBACK_login", toJson(loginResult));
			}
			break;
		case 1003:
			if (resultCode == RESULT_OK) {
				// IMAGE_INDEX and TARGET_ID pick the callback: with no index the user's icons are
				// sent, an index without a target is a feedback photo, and both together are an
				// integral-wall photo.
				int index = data.getIntExtra("IMAGE_INDEX", -1);
				int targetId = data.getIntExtra("TARGET_ID", -1);
				String s;
				if (index == -1) {
					GameUser user = (GameUser) data.getSerializableExtra("OBJ_GAME_USER");
					webView.callJsFunction("PAG_CALLBACK_photo", toJson(user.getIcons()));
				} else if (targetId == -1) {
					GameImageUploadResponse resp = (GameImageUploadResponse) data.getSerializableExtra("IMAGE_UPLOAD_RESPONSE");
					// A missing upload response is replaced by an error response, so the page
					// always receives a JSON object.
					if (resp == null) {
						resp = GameImageUploadResponse.initErrorResponse();
					}
					Gson gson = new ResponseGson().gson.create();
					s = gson.toJson(resp, GameImageUploadResponse.class);
					// The index and JSON are wrapped in single quotes so they reach the script as
					// string literals, unlike the bare JSON passed to the other callbacks.
					webView.callJsFunction("PAG_CALLBACK_PhotoForFeedback", "'" + index + "'", "'" + s + "'");
				} else {
					GameIntegralWallResponse resp = (GameIntegralWallResponse) data.getSerializableExtra("IMAGE_UPLOAD_RESPONSE");
					if (resp == null) {
						resp = GameIntegralWallResponse.initErrorResponse();
					}
					Gson gson = new ResponseGson().gson.create();
					s = gson.toJson(resp, GameIntegralWallResponse.class);
					webView.callJsFunction("PAG_CALLBACK_PhotoIntegralWall", "'" + index + "'",
							"'" + s + "'");
				}
			}
			break;
		case 1004:
			if (resultCode == RESULT_OK) {
				// 1004 is AliPayActivity's request code; any result other than RESULT_OK sends no
				// callback.
				webView.callJsFunction("PAG_CALLBACK_rechargeFinish");
			}
			break;
		case 1005:
			// Unlike 1004 and 1006, this callback is sent whatever the result code.
			webView.callJsFunction("PAG_CALLBACK_payFinish");
			break;
		case 1006:
			if (resultCode == RESULT_OK) {
				// 1006 is ExchangeActivity's request code; that activity answers RESULT_OK through
				// setResultOk after a successful exchange.
				webView.callJsFunction("PAG_CALLBACK_exchangeFinish");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The web view handles Back entirely; super is not called, so the activity is not finished
		// here.
		webView.handleBack();
	}

	@Override
	protected final void onIntentReceived(Context context, Intent intent) {
		String action = intent.getAction();
		if (GameBroadcasts.DOWNLOAD_PROGRESS_ACTION.equals(action)) {
			GamePackageManager.DownLoadGameInfo gameInfo = (GamePackageManager.DownLoadGameInfo) intent.getSerializableExtra("OBJ_GAME_DOWNLOAD_INFO");
			int progress = intent.getIntExtra("INT_GAME_DOWNLOAD_PROGRESS", 0);
			// Progress of the game hall's own update is shown as a notification
			if ("com.pingan.gamehall".equals(gameInfo.packageName)) {
				// The first progress event of the update, whichever it is, sets the notification up
				if (mBuilder == null) {
					notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
					// Notification channels exist only from API 26, so the channel named in the
					// builder is created there before any notify.
					if (Build.VERSION.SDK_INT >= 26) {
						notificationManager.createNotificationChannel(new NotificationChannel(DOWNLOAD_CHANNEL_ID,
								StringId.download_upgrade.text, NotificationManager.IMPORTANCE_LOW));
					}
					mBuilder = new NotificationCompat.Builder(this, DOWNLOAD_CHANNEL_ID);
					RemoteViews remoteViews = new RemoteViews(getPackageName(), GameResourceIds.layout.layout_notification);
					remoteViews.setTextViewText(ResourceIds.getResourceId(context, DownloadResourceIds.download_content), StringId.download_upgrade.text);
					mBuilder.setContent(remoteViews);
					mBuilder.setWhen(System.currentTimeMillis());
					mBuilder.setTicker(StringId.download_new_version.text);
					mBuilder.setSmallIcon(GameResourceIds.drawable.ic_launcher);
				}
				// -2: failed, -1: waiting
				if (progress == GameDownLoadService.PROGRESS_FAILED) {
					notification = mBuilder.build();
					notification.contentView.setTextViewText(ResourceIds.getResourceId(context, DownloadResourceIds.download_status), StringId.download_failed.text);
					notification.contentView.setTextViewText(ResourceIds.getResourceId(context, DownloadResourceIds.download_time), timeFormat.format(new Date()));
					notification.contentView.setTextViewText(ResourceIds.getResourceId(context, DownloadResourceIds.download_progress_rate), "0" + StringId.download_percent.text);
					notification.contentView.setProgressBar(ResourceIds.getResourceId(context, DownloadResourceIds.download_progress_bar), 100, 0, false);
					// Failed and finished states can be swiped away, while waiting and in-progress
					// states use FLAG_NO_CLEAR.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					// Every state uses notification id 111, so each event replaces the previous
					// notification instead of adding a new one.
					notificationManager.notify(111, notification);
				} else if (progress == GameDownLoadService.PROGRESS_UNKNOWN) {
					notification = mBuilder.build();
					notification.contentView.setTextViewText(ResourceIds.getResourceId(context, DownloadResourceIds.download_status), StringId.downloading.text);
					notification.contentView.setTextViewText(ResourceIds.getResourceId(context, DownloadResourceIds.download_time), timeFormat.format(new Date()));
					notification.contentView.setTextViewText(ResourceIds.getResourceId(context, DownloadResourceIds.download_progress_rate), "0" + StringId.download_percent.text);
					notification.contentView.setProgressBar(ResourceIds.getResourceId(context, DownloadResourceIds.download_progress_bar), 100, 0, false);
					notification.flags = Notification.FLAG_NO_CLEAR;
					notificationManager.notify(111, notification);
				} else if (progress >= 100) {
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setAction(Intent.ACTION_VIEW);
					installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// The APK is exposed through the app's FileProvider under the authority
					// package name plus ".fileprovider"; the read-URI grant lets the installer
					// open it.
					installIntent.setDataAndType(FileProvider.getUriForFile(context, getPackageName() + ".fileprovider",
							new File(intent.getStringExtra("STRING_APKFILE_PATH"))),
							"application/vnd.android.package-archive");
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);
					mBuilder.setContentIntent(pendingIntent);
					notification = mBuilder.build();
					notification.contentView.setTextViewText(ResourceIds.getResourceId(context, DownloadResourceIds.download_status), StringId.download_finished.text);
					notification.contentView.setTextViewText(ResourceIds.getResourceId(context, DownloadResourceIds.download_time), timeFormat.format(new Date()));
					notification.contentView.setTextViewText(ResourceIds.getResourceId(context, DownloadResourceIds.download_progress_rate), "100" + StringId.download_percent.text);
					notification.contentView.setProgressBar(ResourceIds.getResourceId(context, DownloadResourceIds.download_progress_bar), 100, 100, false);
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notificationManager.notify(111, notification);
					// The installer is launched immediately, and the same intent is also attached
					// to the notification for a later tap.
					context.startActivity(installIntent);
				} else {
					notification = mBuilder.build();
					notification.contentView.setTextViewText(ResourceIds.getResourceId(context, DownloadResourceIds.download_time), timeFormat.format(new Date()));
					notification.contentView.setTextViewText(ResourceIds.getResourceId(context, DownloadResourceIds.download_progress_rate), progress + StringId.download_percent.text);
					// For example, progress 42 shows "42" followed by the percent text and fills
					// the bar to 42 of 100.
					notification.contentView.setProgressBar(ResourceIds.getResourceId(context, DownloadResourceIds.download_progress_bar), 100, progress, false);
					notification.flags = Notification.FLAG_NO_CLEAR;
					notificationManager.notify(111, notification);
				}
			} else {
				GameStatus status;
				// The checks mirror the notification branch: first the failed and waiting markers,
				// then 100 or more as downloaded, and anything else as a percentage.
				if (progress == GameDownLoadService.PROGRESS_FAILED) {
					status = GameStatus.failed(gameInfo.packageName);
				} else if (progress == GameDownLoadService.PROGRESS_UNKNOWN) {
					status = GameStatus.waiting(gameInfo.packageName);
				} else if (progress >= 100) {
					status = GameStatus.downloaded(gameInfo.packageName);
				} else {
					status = GameStatus.downloading(gameInfo.packageName, progress);
				}
				webView.callJsFunction("PAG_CALLBACK_gameStatus", toJson(status));
			}
		} else if (GameBroadcasts.GAME_INSTALLED_ACTION.equals(action)) {
			String packageName = intent.getStringExtra("STRING_PACKAGE_NAME");
			GamePackageManager manager = GamePackageManager.INSTANCE;
			// The installed game's version is looked up on the device and sent with its package
			// name.
			int version = manager.getGameVersion(context, packageName);
			GameStatus status = GameStatus.installed(packageName, version);
			webView.callJsFunction("PAG_CALLBACK_gameStatus", toJson(status));
		} else if (PAY_WX_ACTION.equals(action)) {
			String jsonResult = intent.getStringExtra("wxReturnToJson");
			webView.callJsFunction("PAG_CALLBACK_wxPayFinish", jsonResult);
		} else if (PAY_QQ_ACTION.equals(action)) {
			String jsonResult = intent.getStringExtra("qqReturnToJson");
			webView.callJsFunction("PAG_CALLBACK_qPayFinish", jsonResult);
		} else if (MSC_BEGIN_ACTION.equals(action)) {
			// The MSC and step broadcasts carry the name of the JavaScript function to call in the
			// "function" extra, instead of using a fixed callback name.
			String methodName = intent.getStringExtra("function");
			webView.callJsFunction(methodName);
		} else if (MSC_END_ACTION.equals(action)) {
			String methodName = intent.getStringExtra("function");
			webView.callJsFunction(methodName);
		} else if (MSC_ERROR_ACTION.equals(action)) {
			String methodName = intent.getStringExtra("function");
			String errorCode = intent.getStringExtra("errorCode");
			// errorCode and result are passed unquoted, unlike the step values below, which are
			// wrapped as string literals.
			webView.callJsFunction(methodName, errorCode);
		} else if (MSC_RESULT_ACTION.equals(action)) {
			String methodName = intent.getStringExtra("function");
			String result = intent.getStringExtra("result");
			webView.callJsFunction(methodName, result);
		}  else if (FRESH_STEP_ACTION.equals(action)) {
			String methodName = intent.getStringExtra("function");
			String steps = intent.getStringExtra("steps");
			String date = intent.getStringExtra("date");
			webView.callJsFunction(methodName, "'" + steps + "'", "'" + date + "'");
		} else if (CHANGE_STEPS_STATUS_ACTION.equals(action)) {
			String methodName = intent.getStringExtra("function");
			// The new status is read from the same "steps" extra that FRESH_STEP_ACTION uses.
			String status = intent.getStringExtra("steps");
			webView.callJsFunction(methodName, status);
		} else {
			// Any other action goes to the subclass hook.
			onCustomBroadcast(context, intent);
		}
	}

	@Override
	protected final void initData(Bundle savedInstanceState) {
		// These actions must be registered for onIntentReceived to see them; the two
		// GameBroadcasts actions come last.
		addAction(PAY_WX_ACTION);
		addAction(PAY_QQ_ACTION);
		addAction(MSC_BEGIN_ACTION);
		addAction(MSC_END_ACTION);
		addAction(MSC_ERROR_ACTION);
		addAction(MSC_RESULT_ACTION);
		addAction(FRESH_STEP_ACTION);
		addAction(CHANGE_STEPS_STATUS_ACTION);
		addAction(GameBroadcasts.DOWNLOAD_PROGRESS_ACTION);
		addAction(GameBroadcasts.GAME_INSTALLED_ACTION);
		onInit(savedInstanceState);
		String msg = "gameWebView must be not null. call setGameView.";
		// onInit must have passed a GameWebView itself, not a layout that contains one, to
		// setContentView; otherwise this throws NullPointerException with the message above.
		Preconditions.checkNotNull(webView, msg);
		// From here on, each finished page load drains pendingResults.
		webView.setOnPageFinishedListener(this);
	}

	@Override
	public void onPageFinished() {
		for (int i = 0; i < pendingResults.size(); i++) {
			ActivityResult result = pendingResults.get(i);
			// Replay goes through onActivityResult, so queued results get the same request-code
			// dispatch as live ones.
			onActivityResult(result.requestCode, result.resultCode, result.data);
		}
		// The list is cleared after the loop, so each queued result is delivered once.
		pendingResults.clear();
	}

	@Override
	public void setContentView(int layoutResId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The layout is inflated without a parent and its root is passed on, so the GameWebView
		// check below sees the layout's root view.
		View contentView = inflater.inflate(layoutResId, null);
		setContentView(contentView);
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, null);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Only a GameWebView that is itself the content view is captured; one nested inside a
		// layout is not found.
		if (view instanceof GameWebView) {
			webView = (GameWebView) view;
		}
		super.setContentView(view, params);
	}

	private void setWebView(GameWebView view) {
		webView = view;
	}

	/**
	 * Uses the shared Gson that the constructor builds from ResponseGson.
	 */
	protected final String toJson(Object object) {
		return gson.toJson(object);
	}

	protected abstract void onInit(Bundle savedInstanceState);

	/**
	 * Receives broadcasts whose action matched none of the branches in onIntentReceived; does
	 * nothing by default.
	 */
	protected void onCustomBroadcast(Context context, Intent intent) {
	}

}
