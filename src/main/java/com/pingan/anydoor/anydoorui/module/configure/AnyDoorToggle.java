/*
 * Decides whether the whole feature is switched on from a flag kept in preferences, and refreshes
 * that flag from a server on a throttled schedule. requestAnyDoorToggleInfo checks the in-flight
 * flag, the network and the stored request time and result, and only then does getSwitchFromServer
 * send the request. Both callbacks move their preference writes onto a thread pool and record the
 * time and result that gate the next request. A successful reply with code "0" stores the new
 * switch value that isToggle reads.
 */
package com.pingan.anydoor.anydoorui.module.configure;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.anydoorui.UINetApi;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.NetworkUtil;
import com.pingan.anydoor.sdk.common.utils.ThreadPoolUtil;

import java.util.Map;

public class AnyDoorToggle {
	private static final String TAG = "AnyDoorToggle";
	private Context mContext;
	/**
	 * The switch is stored as the int 1 or 2 under anyDoorSwitch rather than as a boolean.
	 */
	private static final int TRUE = 1;
	private static final int FALSE = 2;
	private static AnyDoorToggle anyDoorToggle;
	private volatile boolean mIsRequesting = false;

	private static final String TOGGLE_PRD_URL = "https://prd.service.example/maam/isOpen.do"; // 生产环境的开关边界值URL
	private static final String TOGGLE_STG_URL = "https://stg.service.example:9041/maam/isOpen.do";// 测试环境的开关边界值URL

	private static final String PARAM_ENABLE = "enable";
	private static final String PARAM_ENABLE_VALUE = "y";
	private static final String TXT_DEVICE_ID = "txtDeviceId";
	private static final String TXT_DEVICE_ID_VALUE = "test";

	private AnyDoorToggle(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 单例模式
	 * 
	 * @param context
	 * @return
	 */
	public static AnyDoorToggle getInstance(Context context) {
		// Keeps the context from the first call only; later calls return the same instance
		// whatever context they pass.
		if (anyDoorToggle == null) {
			anyDoorToggle = new AnyDoorToggle(context);
		}
		return anyDoorToggle;
	}

	/**
	 * 开关是否为开启状态
	 * 
	 * @return
	 */
	public boolean isToggle() {
		// With nothing stored the default is TRUE, so the switch counts as on until a server reply
		// says "false".
		int switchFlag = PreferencesUtils.getInt(mContext, "anyDoorSwitch", TRUE);
		return switchFlag == TRUE;
	}

	/**
	 * 请求边界值接口逻辑
	 */
	public void requestAnyDoorToggleInfo() {
		if (mIsRequesting) {
			return;
		}
		if (!NetworkUtil.hasNetWork(mContext)) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		long lastTime = PreferencesUtils.getLong(mContext, "toggleRequestTime", 0l);
		boolean isFailedMoreThan60 = false;

		boolean isSuccess = PreferencesUtils.getBoolean(mContext, "toggleRequestResult", false);
		// Example: a failure recorded at time t allows a retry from t plus 60 seconds, while after
		// a success the next request waits until t plus 10 minutes. Both outcomes update
		// toggleRequestTime.
		if (!isSuccess && Math.abs(currentTime - lastTime) >= REQUEST_FAILED_TIME) {
			/**
			 * 即isSuccess不成功，执行请求时的当前时间与lastTime时间差>=一分钟，请求
			 */
			isFailedMoreThan60 = true;
		}
		if (Math.abs(currentTime - lastTime) >= REQUEST_PERIOD || isFailedMoreThan60) {
			getSwitchFromServer();
		}

	}

	private static final long REQUEST_PERIOD = 10 * 60 * 1000;
	private static final long REQUEST_FAILED_TIME = 1 * 60 * 1000;

	/**
	 * 请求边界值的接口
	 */

	private void getSwitchFromServer() {
		mIsRequesting = true;
		Map<String, String> header = HttpConstants.getAnydoorInfoRequestParams();

		// Both extra entries go into the header map returned by HttpConstants before it is sent.
		header.put(TXT_DEVICE_ID, TXT_DEVICE_ID_VALUE);
		header.put(PARAM_ENABLE, PARAM_ENABLE_VALUE);
		NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(UINetApi.class).getIsOpen(getURL(), header),
				new INetCallback<AnyDoorSwitch>() {

					@Override
					public void onSuccess(final AnyDoorSwitch result) {
						ThreadPoolUtil.getThreadPool().execute(new Runnable() {

							@Override
							public void run() {
								if (result == null)
									return;
								// For a non-null reply, the time and success flag are recorded
								// before the code check. A reply with a code other than "0" still
								// counts as a success and leaves the switch value unchanged.
								mIsRequesting = false;
								PreferencesUtils.putLong(mContext, "toggleRequestTime",
										System.currentTimeMillis());
								PreferencesUtils.putBoolean(mContext, "toggleRequestResult", true);
								String code = result.getCode();
								if (TextUtils.isEmpty(code) || !"0".equals(code))
									return;
								if (result.getBody() == null) {
									return;
								}

								String isOpen = result.getBody().getIsOpen();
								// Only the exact string "false" turns the switch off. Null, "true"
								// or any other text stores TRUE.
								int isOpenTmp = TRUE;// 当接口返回解析错误时，取默认值true
								if ("false".equals(isOpen)) {
									isOpenTmp = FALSE;
								}
								PreferencesUtils.putInt(mContext, "anyDoorSwitch", isOpenTmp);

							}
						});
					}

					@Override
					public void onFailed(final int errorCode, final String msg) {
						ThreadPoolUtil.getThreadPool().execute(new Runnable() {

							@Override
							public void run() {
								mIsRequesting = false;
								// Recording the failure time here makes the one-minute retry rule
								// count from this failure.
								PreferencesUtils.putBoolean(mContext, "toggleRequestResult", false);
								PreferencesUtils.putLong(mContext, "toggleRequestTime",
										System.currentTimeMillis());
							}
						});

					}
				});

	}

	/**
	 * 获取URL
	 * 
	 * @return
	 */
	private String getURL() {
		String env = AnydoorInfoInternal.getInstance().environment;
		String url = "";
		// Exactly "prd" selects production; anything else, null included, selects staging.
		if ("prd".equals(env)) {
			url = TOGGLE_PRD_URL;
		} else {
			url = TOGGLE_STG_URL;
		}
		return url;
	}
}
