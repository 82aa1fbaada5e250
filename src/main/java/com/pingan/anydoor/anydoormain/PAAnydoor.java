/*
 * Public entry point for the SDK. It is a single eagerly created instance, and most of its methods
 * first check whether PAAnydoorInternal holds a context. If it does not, they return early with a
 * log line or a default value. initAnydoorInfo does a short synchronous setup and checks the
 * toggle. It then stores the application context and runs the heavier setup on ThreadPoolUtil's
 * pool, which ends by registering a connectivity receiver and adding route modules. Host
 * activities must call createAnydoorView after init, forward resume and scroll events, and call
 * onActivityDestory, which unregisters the receiver under the same lock the background task uses
 * to register it.
 */
package com.pingan.anydoor.anydoormain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.widget.ScrollView;

import com.pingan.anydoor.anydoorui.UIModule;
import com.pingan.anydoor.anydoorui.module.app.ADAppManager;
import com.pingan.anydoor.anydoorui.module.bulemsg.ADBlueOperationMsgManager;
import com.pingan.anydoor.anydoorui.module.configure.AnyDoorToggle;
import com.pingan.anydoor.anydoorui.module.configure.InitialConfig;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.anydoorui.nativeui.utils.AppStatisticUtil;
import com.pingan.anydoor.anydoorui.nativeui.utils.PluginFitUtils;
import com.pingan.anydoor.dynamic.manager.ADAnydoorRoute;
import com.pingan.anydoor.dynamic.manager.InitManager;
import com.pingan.anydoor.hybird.H5ContainerModule;
import com.pingan.anydoor.hybird.bridge.ADH5IfManager;
import com.pingan.anydoor.hybird.utils.ADWebCacheManager;
import com.pingan.anydoor.hybird.utils.PluginAdManager;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PluginManagerModule;
import com.pingan.anydoor.sdk.common.db.DBManager;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.CrashHandler;
import com.pingan.anydoor.sdk.common.utils.ThreadPoolUtil;
import com.pingan.anydoor.sdk.common.utils.ToastUtil;
import com.pingan.anydoor.sdk.module.bizmsg.ADCommonBusinessManager;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginUpdateManager;
import com.pingan.anydoor.sdk.module.push.PushUtil;

import java.util.Map;

/**
 * 平安任意门门面类
 * 对外提供各种接口
 * 
 */
public class PAAnydoor {
	/**
	 * Environment values compared against AnydoorInfoInternal's environment; createAnydoorView
	 * shows its diagnostic toasts only when the environment is not "prd".
	 */
	public static final String ANYDOORINFO_ENV_PRD = "prd";
	public static final String ANYDOORINFO_ENV_STG2 = "stg2";
	public static final String ANYDOORINFO_LOGSTATE_COLSE = "close";
	public static final String ANYDOORINFO_LOGSTATE_OPEN = "open";
	public static final String BOTTOM = "bottom";
	public static final String NOTREMOVE = "NO";
	public static final String REMOVE = "NO";
	public static final String TOP = "top";

	private static final String TAG = PAAnydoor.class.getSimpleName();
	// 单例对象
	private static PAAnydoor instance = new PAAnydoor();

	/**
	 * Milliseconds spent in the synchronous part of initAnydoorInfo, set only when init returns
	 * true; createAnydoorView adds it to its own elapsed time when logging total startup cost, so
	 * it stays 0 if init never succeeded.
	 */
	public long time;

	// 网络变化广播接收者是否已注册
	private boolean receiverRegistered;

	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	public static PAAnydoor getInstance() {
		return instance;
	}

	/**
	 * 初始化任意门
	 * 
	 * @param context
	 * @param info
	 *            appId及环境(prd 生产环境, stg2 封测环境)
	 */
	public boolean initAnydoorInfo(final Context context, AnydoorInfo info) {
		// API levels below 16 are rejected before any other work, so on those devices the context
		// is never set and every other method takes its not-initialized branch.
		if (Build.VERSION.SDK_INT < 16) {
			return false;
		}
		long tt = System.currentTimeMillis();
		if (context == null) {
			return false;
		}

		if (info == null) {
			return false;
		}
		// A non-null context means an earlier call already succeeded, so repeat calls return false
		// without redoing any setup while the context is set.
		if (PAAnydoorInternal.getInstance().getContext() != null) {
			return false;
		}
		// If the native library cannot be loaded, init fails before any state is stored, so the
		// context stays null.
		try {
			System.loadLibrary("cofigjni");
		} catch (Throwable e) {
			return false;
		}
		// These steps run on the calling thread even when the toggle turns out to be off; NetAPI
		// is initialized before the toggle check and the toggle request below.
		TDManager.initTalkingData(context.getApplicationContext(), info.appId, "4.0.0.10", info.environment);
		// 保存appId
		AnydoorInfoInternal.getInstance().init(context.getApplicationContext(), info);
		// 初始化网络请求
		NetAPI.getInstance().init(context.getApplicationContext());
		// When the toggle is off, a fresh toggle request is sent and false is returned without
		// setting the context, so later calls behave as if not initialized and a later
		// initAnydoorInfo call passes the check above and can try again.
		if (!AnyDoorToggle.getInstance(context.getApplicationContext()).isToggle()) {
			// 获取容错开关信息
			AnyDoorToggle.getInstance(context.getApplicationContext()).requestAnyDoorToggleInfo();
			return false;
		}
		// Setting the context here, before the background task starts, is what marks the SDK as
		// initialized; the other methods can therefore run while the task below is still in
		// progress.
		PAAnydoorInternal.getInstance().setContext(context.getApplicationContext());
		// 初始化任意门的异步操作
		ThreadPoolUtil.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				String version = PreferencesUtils.getString(context, "version", "0.0");
				// If the stored version differs from the literal (the default "0.0" counts as
				// different on first run), all shared preferences are cleared and the new version
				// is stored, before any later background step reads them.
				if (!version.equals("4.0.0.10")) {

					Logger.i(TAG, "newVersion = 4.0.0.10");

					PreferencesUtils.clearSharedPre();
					PreferencesUtils.putString(context, "version", "4.0.0.10");
				}

				// 初始化Logger
				Logger.init(AnydoorInfoInternal.getInstance().logState);

				// 获取容错开关信息
				AnyDoorToggle.getInstance(context.getApplicationContext()).requestAnyDoorToggleInfo();
				// 捕获crash
				CrashHandler.getInstance().init(context.getApplicationContext());
				// 初始化db
				DBManager.initializeInstance(context.getApplicationContext());
				// 初始化webView cache
				ADWebCacheManager.getInstance().initWebCache(context, "PA01100000000_01_SDK");
				// 初始化Plugin Manager
				ADPluginManager.init();
				// 初始化APP Manager
				ADAppManager.getInstance().init();
				// 初始化蓝色条运营数据
				ADBlueOperationMsgManager.getInstance().init();
				// 更新小前端数据
				PluginAdManager.getInstance().checkAndUpdatePluginTucaoList();
				// 获取门配置信息
				InitialConfig.getInstance().getInitialConfigData();
				// 初始化静态JS接口
				ADH5IfManager.initNativeFun();
				// 统计
				AppStatisticUtil.talkingDataForApps(context);

				// 开始推送sdk
				PushUtil.startPushSdks(context.getApplicationContext());

				// 注册网络变化广播接收者
				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				// Registration happens under the lock on this instance and only while the field is
				// non-null, because onActivityDestory may already have run and nulled it;
				// receiverRegistered tells that method whether unregistering is needed.
				synchronized (PAAnydoor.this) {
					if (rymBroadcastReceiver != null) {
						context.getApplicationContext().registerReceiver(rymBroadcastReceiver, filter);
						receiverRegistered = true;
					}
				}

				// Modules are added to ADAnydoorRoute only here, at the very end of the background
				// task, so events posted through postEvent or RouterActivity2 earlier reach the
				// route before these modules exist.
				InitManager initManager = new InitManager();
				initManager.init(context.getApplicationContext());
				
				ADAnydoorRoute.getInstance().addModule(H5ContainerModule.getInstance());
				ADAnydoorRoute.getInstance().addModule(PluginManagerModule.getInstance());
				ADAnydoorRoute.getInstance().addModule(UIModule.getInstance());
			}

		});
		// Only the synchronous part is measured; the background task's time is not included.
		time = System.currentTimeMillis() - tt;
		return true;
	}

	/**
	 * 创建Anydoor视图
	 * 
	 * @param hostActivity
	 *            宿主
	 * @param config
	 */
	public void createAnydoorView(Activity hostActivity, AnyDoorViewConfig config) {
		long tt = System.currentTimeMillis();
		// Without init, a toast is shown only outside "prd"; in production the call returns
		// silently.
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			if (!ANYDOORINFO_ENV_PRD.equals(AnydoorInfoInternal.getInstance().environment)) {
				ToastUtil.showLongToast(hostActivity.getApplicationContext(), "任意门没有初始化，createAnydoorView失败");
			}
			return;
		}
		// 获取容错开关信息
		AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).requestAnyDoorToggleInfo();
		// A toggle request is sent on every call before this check, and no view is created while
		// the toggle reads as off.
		if (!AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
			if (!ANYDOORINFO_ENV_PRD.equals(AnydoorInfoInternal.getInstance().environment)) {
				ToastUtil.showLongToast(hostActivity.getApplicationContext(), "容错开关是关的，不显示任意门");
			}
			return;
		}
		UIManager.getInstance().createAnydoorView(hostActivity, config);
		// Business data is refreshed off the calling thread, and only when personal center info is
		// present; null is passed to updateBizData.
		ThreadPoolUtil.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				if (ADPersonalCenterManager.getInstance().getPersonalCenterInfo() != null) {
					ADCommonBusinessManager.getInstance().updateBizData(null);
				}
			}
		});
		// Logs this call's elapsed time and that time plus the stored init time; for example, 40
		// ms here after 120 ms of init logs 40 and 160.
		Logger.i(TAG, "创建耗时:"+(System.currentTimeMillis()-tt)+",任意门启动一共耗时"+((System.currentTimeMillis()-tt)+time));
	}

	/**
	 * 设置任意门是否可见
	 * 
	 * @param visible
	 */
	public void setAnyDoorVisible(boolean visible) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		// With the toggle off, the view is forced hidden whatever the visible argument says.
		if (!AnyDoorToggle.getInstance(PAAnydoorInternal.getInstance().getContext()).isToggle()) {
			UIManager.getInstance().setAnyDoorVisible(false);
			Logger.i(TAG, "容错开关是关的，不需要展示任意门");
			return;
		}
		UIManager.getInstance().setAnyDoorVisible(visible);
	}

	/**
	 * 切换到中央屏幕
	 */
	public Boolean switchToCenterScreen() {
		// Returns false before init, otherwise UIManager's result, autoboxed to Boolean either
		// way.
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return false;
		}
		return UIManager.getInstance().switchToCenterScreen();
	}

	/**
	 * 滑动宿主的部分
	 * 
	 * @param l
	 * @param scrollView
	 * @param t
	 * @param oldt
	 */
	public void onScollHostView(int l, ScrollView scrollView, int t, int oldt) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		UIManager.getInstance().onScollHostView(l, scrollView, t, oldt);
	}

	/**
	 * 设置顶部padding
	 * 
	 * @param padding
	 */
	public void setTopPadding(int padding) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		UIManager.getInstance().setTopPadding(padding);
	}

	/**
	 * 设置底部padding
	 * 
	 * @param padding
	 */
	public void setBottomPadding(int padding) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		UIManager.getInstance().setBottomPadding(padding);
	}

	public int getTopPadding() {
		// Returns 0 before init, which a caller cannot tell apart from a real zero padding;
		// getBottomPadding behaves the same.
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return 0;
		}
		return UIManager.getInstance().getTopPadding();
	}

	public int getBottomPadding() {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return 0;
		}
		return UIManager.getInstance().getBottomPadding();
	}

	/**
	 * 拖动任意门
	 * 
	 * @param x
	 *            x方向偏移量
	 * @param y
	 *            y方向偏移量
	 */
	public void scrollAnydoorViewTo(int x, int y) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		UIManager.getInstance().scrollAnydoorViewTo(x, y);
	}

	/**
	 * 任意门蓝色条的高度
	 * 
	 * @return
	 */
	public int getInfoBarHeight() {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return 0;
		}
		int h = 0;
		try {
			// The dimension is read through the stored application context and cast to int,
			// dropping any fractional pixels; any failure is logged and 0 is returned.
			h = (int) PAAnydoorInternal.getInstance().getContext().getResources().getDimension(R.dimen.rym_bule_height);
		} catch (Exception e) {
			Logger.i(TAG, "Exception=" + e);
		}
		return h;
	}

	public static final String OPEN_PLUGIN_ANIM_LEFT_RIGHT = "LEFT_RIGHT"; // 左侧出现
	public static final String OPEN_PLUGIN_ANIM_RIGHT_LEFT = "RIGHT_LEFT"; // 右侧出现
	public static final String OPEN_PLUGIN_ANIM_BOTTOM_TOP = "BOTTOM_TOP"; // 底部出现

	/**
	 * 直接打开插件
	 * 
	 * @param pluginId
	 * @param openAnim
	 */
	public void showMainScreenPluginView(int pluginId, boolean openAnim) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		UIManager.getInstance().showMainScreenPluginView(pluginId, openAnim);
	}

	/**
	 * 恢复activity时调用
	 */
	public void onActivityResume() {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		UIManager.getInstance().onActivityResume();
	}

	/**
	 * 宿主activity销毁时调用
	 */
	public void onActivityDestory() {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		Logger.i(TAG, "onActivityDestroy start");
		synchronized (this) {
			// This uses the same lock as the background registration, so the two cannot
			// interleave. The field is nulled even if it was never registered, so an init task
			// still running will skip registering it. Since this is a singleton, the receiver is
			// not registered again in this process.
			if (rymBroadcastReceiver != null && receiverRegistered && PAAnydoorInternal.getInstance().getContext() != null) {
				PAAnydoorInternal.getInstance().getContext().unregisterReceiver(rymBroadcastReceiver);
				receiverRegistered = false;
			}
			rymBroadcastReceiver = null;
		}
		ADWebCacheManager.getInstance().release();
		UIManager.getInstance().onActivityDestroy();
	}

	/**
	 * 获取插件高度
	 */
	public int getPluginHeight() {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return 0;
		}
		return PluginFitUtils.getInstance().getPluginWidthPx();
	}

	/**
	 * 存入此app中 轻存储工具 的持久化数据
	 * 
	 * @param key
	 * @param value
	 */
	public void setShareData(String key, String value) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		PreferencesUtils.setShareData(PAAnydoorInternal.getInstance().getContext(), key, value);
	}

	/**
	 * 得到此app中 轻存储工具 的持久化数据
	 * 
	 * @param key
	 * @return
	 */
	public String getShareData(String key) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return null;
		}
		// Returns null before init.
		return PreferencesUtils.getShareData(PAAnydoorInternal.getInstance().getContext(), key);
	}

	/**
	 * 清空此app中 轻存储工具 的持久化数据
	 */
	public void clearShareData() {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		PreferencesUtils.clearShareData(PAAnydoorInternal.getInstance().getContext());
	}

	/**
	 * talkingdata的数据统计
	 * 
	 * @param event
	 * @param lable
	 * @param paramsMap
	 */
	public void setTalkingData(String event, String lable, Map<String, String> paramsMap) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "任意门没有初始化");
			return;
		}
		// A fixed pluginId entry is put into the caller's own map, replacing any existing
		// pluginId, so the map passed in must be non-null and mutable.
		paramsMap.put("pluginId", "PA01100000000_02_XXZX");
		TDManager.setTalkingData(event, lable, paramsMap);
	}

	/**
	 * Handles connectivity broadcasts, whether the network came up or went down, by refreshing
	 * apps, config, toggle, plugins, tucao list and operation messages in that order.
	 */
	private BroadcastReceiver rymBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// An exception from any refresh step is caught and logged, and the steps after it are
			// skipped for that broadcast.
			try {
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					// 更新app
					ADAppManager.getInstance().checkAndUpdateAppList();
					// 更新门配置信息
					InitialConfig.getInstance().requestInitialConfig();
					// 获取容错开关信息
					AnyDoorToggle.getInstance(context).requestAnyDoorToggleInfo();
					// 更新插件
					ADPluginUpdateManager.getInstance().updatePlugins();
					// 更新小前端新闻
					PluginAdManager.getInstance().checkAndUpdatePluginTucaoList();
					// 更新运营消息
					ADBlueOperationMsgManager.getInstance().upDateBlueOperationInit();
				}
			} catch (Exception e) {
				Logger.i(TAG, "onReceive出错:" + e.toString());
			}
		}
	};
	
	/**
	 * 向路由分发事件
	 * @param s
	 * @param back
	 */
	public static void postEvent(String s,IModuleCallback back){
		// There is no init check here, unlike the other methods; the context passed is whatever
		// PAAnydoorInternal holds, which is null before init.
		ADAnydoorRoute.getInstance().postEvent(s, PAAnydoorInternal.getInstance().getContext(), back);
	}
}
