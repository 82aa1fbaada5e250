/*
 * Keeps an in-memory, index-sorted list of blue-bar operation messages loaded from the t_oprmsg
 * table, refreshes that table from a server at throttled intervals, and turns the list into
 * OperationMsg items for display. The shared instance is driven by init, which loads the table
 * first and then may start a request. A successful response is written to the table only when its
 * data version changed; the list is then reloaded and an EventBus event tells listeners the data
 * was updated. The isRequesting flag, the in-memory last request time and two preference keys
 * decide whether a new request goes out.
 */
package com.pingan.anydoor.anydoorui.module.bulemsg;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pingan.anydoor.anydoorui.UINetApi;
import com.pingan.anydoor.anydoorui.module.bulemsg.model.BlueOperationMassage;
import com.pingan.anydoor.anydoorui.module.bulemsg.model.BlueOperationMsgBody;
import com.pingan.anydoor.anydoorui.module.bulemsg.model.BlueOperationMsgVo;
import com.pingan.anydoor.anydoorui.module.bulemsg.model.OperationMsg;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.db.DBManager;
import com.pingan.anydoor.sdk.common.db.DBUtil;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.NetworkUtil;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ADBlueOperationMsgManager {
	public static final int MSG_CENTER_MSG = 2;
	private static final int OPERATE_MSG = 1;
	private static final String TAG = "ADBlueOperationMsgManager";
	/**
	 * Replaced as a whole by initData rather than edited in place. It is null until initData first
	 * runs.
	 */
	private List<BlueOperationMsgVo> mBlueOperationMsgVos;
	/**
	 * Set only on a successful response and never restored from preferences. After a restart it is
	 * 0, so the one-minute failure check passes at once.
	 */
	private long mLastReqTime = 0;
	/**
	 * volatile because it is set when a request starts and cleared in the network callbacks. While
	 * it is true, upDateBlueOperationInit returns without doing anything.
	 */
	private volatile boolean isRequesting = false;
	private static final long FAILED_REQ_INTERVAL = 1 * 60 * 1000;// 请求失败的情况下，距离上一次请求的时间隔

	private static final long SUCCESS_REQ_INTERVAL = 10 * 60 * 1000;

	/**
	 * Holder idiom: the instance is created on the first getInstance call, and class
	 * initialization makes that happen once.
	 */
	private static class SingletonHolder {
		private static final ADBlueOperationMsgManager INSTANCE = new ADBlueOperationMsgManager();
	}

	private ADBlueOperationMsgManager() {
	}

	public static ADBlueOperationMsgManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void init() {
		// Loading the cached table first makes stored messages available before any network
		// refresh, or without one.
		initData();
		upDateBlueOperationInit();
	}

	public void initData() {
		Logger.i(TAG, "initDat");
		List<BlueOperationMsgVo> datas = new ArrayList<BlueOperationMsgVo>();
		// Each row becomes one BlueOperationMsgVo with six string columns. A null cursor or an
		// empty result leaves the list empty rather than null.
		Cursor cursor = DBManager.getInstance().rawQuery("select * from t_oprmsg");
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				do {
					BlueOperationMsgVo bom = new BlueOperationMsgVo();
					bom.setContent(DBUtil.getDBColumStringValue(cursor, "content"));
					bom.setId(DBUtil.getDBColumStringValue(cursor, "id"));
					bom.setIndex(DBUtil.getDBColumStringValue(cursor, "msgIndex"));
					bom.setUrl(DBUtil.getDBColumStringValue(cursor, "url"));
					bom.setStartColor(DBUtil.getDBColumStringValue(cursor, "startColor"));
					bom.setEndColor(DBUtil.getDBColumStringValue(cursor, "endColor"));
					datas.add(bom);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// Sorts ascending by the numeric msgIndex, e.g. indexes "3", "1", "2" give the order 1, 2,
		// 3. If either index is not an integer, the pair is logged and compared as equal, and
		// Collections.sort keeps equal items in their query order.
		Collections.sort(datas, new Comparator<BlueOperationMsgVo>() {
			
			@Override
			public int compare(BlueOperationMsgVo bo1, BlueOperationMsgVo bo2) {
				if (bo1 == null || bo2 == null) {
					return 0;
				}
				int value = 0;
				try {
					value = Integer.parseInt(bo1.getIndex()) - Integer.parseInt(bo2.getIndex());
				} catch (Exception e) {
					Logger.e(TAG, e);
				}
				return value;
			}
		});
		mBlueOperationMsgVos = datas;
		Logger.i(TAG, "size = " + mBlueOperationMsgVos.size());
	}

	/**
	 * Builds a fresh list on each call, in the stored index order, and skips entries with empty
	 * content. Each item is marked read and typed OPERATE_MSG (1). The result is an empty list,
	 * never null, when nothing is loaded.
	 */
	public List<OperationMsg> getBlueBarPlayMsgs() {
		List<OperationMsg> msgs = new ArrayList<OperationMsg>();
		if (mBlueOperationMsgVos != null && mBlueOperationMsgVos.size() > 0) {
			for (BlueOperationMsgVo blueOperationMsgVo : mBlueOperationMsgVos) {
				OperationMsg msg = new OperationMsg();
				if (TextUtils.isEmpty(blueOperationMsgVo.getContent())) {
					continue;
				}
				msg.setTitle(blueOperationMsgVo.getContent());
				msg.setUrl(blueOperationMsgVo.getUrl());
				msg.setStartColor(blueOperationMsgVo.getStartColor());
				msg.setEndColor(blueOperationMsgVo.getEndColor());
				msg.setUnreadMsg(false);
				msg.setType(OPERATE_MSG);
				msgs.add(msg);
			}
		}
		return msgs;
	}

	public void upDateBlueOperationInit() {
		if(isRequesting) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		long lastTime = PreferencesUtils.getLong(PAAnydoorInternal.getInstance().getContext(),
				"buleMessageReqTime", 0l);
		boolean isSuccess = PreferencesUtils.getBoolean(PAAnydoorInternal.getInstance().getContext(), "buleMessageReqRsult", false);
		Logger.i(TAG, "currentTime = " + currentTime + " lastTime = " + lastTime + "  isSuccess = " + isSuccess);
		boolean isFailedMoreThan60 = false;

		// Example: with the stored result false and mLastReqTime 90 seconds ago, the one-minute
		// rule holds and a request is sent.
		if (!isSuccess && Math.abs(currentTime - mLastReqTime) > FAILED_REQ_INTERVAL) {
			/**
			 * 即isSuccess不成功，执行请求时的当前时间与mLastReqTime时间差>一分钟，请求
			 */
			isFailedMoreThan60 = true;
		}

		// Otherwise a request is sent only when the persisted buleMessageReqTime is more than ten
		// minutes old. Example: a success stored 5 minutes ago means no request, and one stored 11
		// minutes ago means a request.
		if (Math.abs(currentTime - lastTime) > SUCCESS_REQ_INTERVAL || isFailedMoreThan60) {
			updateBlueOperationMsg();
		}
	}

	private void updateBlueOperationMsg() {
		String net = NetworkUtil.getNetWorkStr(PAAnydoorInternal.getInstance().getContext());
		// No request is made without a network, and isRequesting is set only once a request is
		// actually sent.
		if ("INVALID".equals(net)) {
			return;
		}

		Map<String, String> header = HttpConstants.getAnydoorInfoRequestParams();
		isRequesting = true;
		NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(UINetApi.class).getBlueOperation(getURL(), header),
				new INetCallback<BlueOperationMassage>() {

					@Override
					public void onSuccess(BlueOperationMassage blueOperationMassage) {
						Logger.i(TAG, "Request BlueOperationMsg Success-------> " + blueOperationMassage);
						// The flag is cleared and the success time and result are persisted before
						// the null check. Even a null response therefore counts as a success and
						// delays the next request by ten minutes.
						isRequesting = false;
						PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "buleMessageReqRsult", true);
						mLastReqTime = System.currentTimeMillis();
						PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(),
								"buleMessageReqTime", mLastReqTime);
						if (blueOperationMassage == null) {
							return;
						}
						// initData runs after every non-null response, even when saveDataToDB
						// wrote nothing. The update event follows it, so listeners read the
						// reloaded list.
						saveDataToDB(blueOperationMassage);
						initData();
						notifyDataChanged();
					}

					@Override
					public void onFailed(int errorCode, String msg) {
						// A failure only clears the flag. The stored time and result stay as they
						// were, so retry timing follows whatever was last recorded.
						isRequesting = false;
						Logger.i(TAG, "Request BlueOperationMsg failed-------> errorCode" + errorCode + ":" + msg);
					}
				});
	}

	/**
	 * 保存数据到数据库中
	 * 
	 * @param blueOperationMassage
	 */
	private void saveDataToDB(BlueOperationMassage blueOperationMassage) {
		// Writes only when the server code is "0", a body is present and the body's dataVersion
		// differs from the one stored under dataVersion. The new version is stored before the rows
		// are saved.
		String code = blueOperationMassage.getCode();
		if (TextUtils.isEmpty(code) || !"0".equals(code))
			return;
		BlueOperationMsgBody body = blueOperationMassage.getBody();
		if (body == null)
			return;
		String beforeVersion = PreferencesUtils.getString(
				PAAnydoorInternal.getInstance().getContext(),
				"dataVersion", "");
		String version = body.getDataVersion();
		if (beforeVersion == null || beforeVersion.equals(version))
			return;
		PreferencesUtils.putString(
				PAAnydoorInternal.getInstance().getContext(),
				"dataVersion", version);
		List<BlueOperationMsgVo> blueOperationMsgVos = body.getData();
		List<ContentValues> contentValuess = operationMsg2ContentValues(blueOperationMsgVos);
		Logger.i(TAG, "Save the operation message to database---------->");
		DBManager.getInstance().saveValArrToDB(contentValuess, "t_oprmsg");

	}

	private void notifyDataChanged() {
		EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_HOMEMSG_DATA_UPDATED, null));
	}

	/**
	 * Converts each message into one ContentValues row and passes every column through
	 * DBUtil.encrypt. An exception inside the loop is logged and the rows built so far are
	 * returned, so a partial list can still be saved.
	 */
	private List<ContentValues> operationMsg2ContentValues(List<BlueOperationMsgVo> blueOperationMsgVos) {
		List<ContentValues> values = new ArrayList<ContentValues>();
		if (blueOperationMsgVos != null && blueOperationMsgVos.size() > 0) {
			try {
				int size = blueOperationMsgVos.size();
				for (int i = 0; i < size; i++) {
					BlueOperationMsgVo blueOperationMsgVo = blueOperationMsgVos.get(i);
					ContentValues msvValues = new ContentValues();
					// 只把前100个字符保存到数据库中
					String content_copy = blueOperationMsgVo.getContent();
					// Example: 150-character content is stored as its first 100 characters, while
					// null, empty or shorter content is kept as is.
					if (!TextUtils.isEmpty(content_copy) && content_copy.length() > 100) {
						String subStr = content_copy.substring(0, 100);
						content_copy = subStr;
					}
					msvValues.put("content", DBUtil.encrypt(content_copy));
					msvValues.put("id", DBUtil.encrypt(blueOperationMsgVo.getId()));
					msvValues.put("msgIndex", DBUtil.encrypt(blueOperationMsgVo.getIndex()));
					msvValues.put("url", DBUtil.encrypt(blueOperationMsgVo.getUrl()));
					msvValues.put("startColor", DBUtil.encrypt(blueOperationMsgVo.getStartColor()));
					msvValues.put("endColor", DBUtil.encrypt(blueOperationMsgVo.getEndColor()));
					values.add(msvValues);
				}
			} catch (Exception e) {
				Logger.e(TAG, e);
			}
		}
		return values;
	}

	private String getURL() {
		String env = AnydoorInfoInternal.getInstance().environment;
		String url = "";
		// Only an environment of exactly "prd" selects the production endpoint. Any other value,
		// null included, selects staging.
		if ("prd".equals(env)) {
			url = "https://prd.service.example/maam/blueopr/getBlueOperationMsg.do";
		} else {
			url = "https://stg.service.example:9041/maam/blueopr/getBlueOperationMsg.do";
		}
		return url;
	}

}
