/*
 * Lets an H5 page start and stop accelerometer listening. shakeMobilePhone reads ifShake and
 * shakeTime from the page's JSON, stores the callback and registers one listener; clearShake
 * unregisters it and answers the page. Each accelerometer event is posted to the stored callback
 * as x/y/z strings, then the callback is cleared. An x reading of magnitude 10 or more also
 * vibrates, but only when ifShake is "y" and 2000 ms have passed since the last vibration. All
 * state is static, so every caller shares one listener, callback and throttle clock.
 */
package com.pingan.anydoor.hybird.bridge;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

import org.json.JSONObject;

/**
 * 为H5提供摇一摇功能
 */
public class ADH5ifShake {
	/**
	 * Compared with the x reading in both directions: 10 or more, or -10 or less, counts as a
	 * shake (Android reports m/s²).
	 */
	private static final int DEFAULT_VALUE = 10;
	private static String ifShake;
	private static String shakeTime;
	static long startTime;
	/**
	 * Time of the last accepted shake; starting at 0 lets the first shake pass the 2000 ms gap.
	 */
	static long endTime;
	
	private static SensorManager sensorManager;
	private static SensorEventListener listener;//内部类
	private static HFJsCallbackParam mParam;  // 摇一摇状态变化的回调

	public static void shakeMobilePhone(HFJsCallbackParam param, String data){
		try {
			// On invalid JSON both fields keep values from an earlier call; a missing key gives an
			// empty string.
			JSONObject obj = new JSONObject(data);
			ifShake = obj.optString("ifShake");
			shakeTime = obj.optString("shakeTime");
		} catch (Exception e) {
			Logger.e(e);
		}

		setH5GetListCallBackParam(param);

		//获取系统服务
		sensorManager = (SensorManager) PAAnydoorInternal.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);

		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (listener != null) {
			sensorManager.unregisterListener(listener);
		}
		listener = new ISensorEventListener();
		sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	private static class ISensorEventListener implements SensorEventListener{
		private int time ;


		public void onSensorChanged(SensorEvent sensorEvent) {
			if(sensorEvent==null || sensorEvent.sensor==null) {
                return;
            }
			int sensType = sensorEvent.sensor.getType();
			float[] values = sensorEvent.values;
			float x= values[0];
			float y= values[1];
			float z= values[2];

			String json="{\"x\":\"" + x + "\",\"y\":\"" + y + "\",\"z\":\"" + z + "\"}";

			if (sensType == Sensor.TYPE_ACCELEROMETER) {
				if(x >= DEFAULT_VALUE || x <= -DEFAULT_VALUE) {
					//摇动手机后，再伴随震动提示~~
					if (allowShake()) {
						try {
							// An empty or non-numeric shakeTime throws and falls back to a 1000 ms
							// vibration.
							time = Integer.parseInt(shakeTime);
						} catch (Exception e) {
							time = 1000;
						}
						Vibrate(PAAnydoorInternal.getInstance().getContext(), time);
						//震动时间默认1s
					}
				}
				// Posted for every accelerometer event, shake or not, to whichever callback is
				// stored at that moment.
				ADH5IfManager.postEventObject(mParam, 1001, json);
				//已经回调过一次，清除回调参数
				setH5GetListCallBackParam(null);
			}
		}

		public void onAccuracyChanged(Sensor sensor, int i) {
			Logger.i("SHAKE","onAccuracyChanged-->");
		}
	}

	public static void clearShake(HFJsCallbackParam param, String data) {

		if (sensorManager != null) {
			sensorManager.unregisterListener(listener);
		}
		setH5GetListCallBackParam(null);
		ADH5IfManager.postEventJson(param, 1001, "success");
	}

	/**
	 * 对摇一摇的时间进行控制,防止快速摇动带来的不好体验
	 * 两次响应间隔至少2s，且H5要求摇一摇时才允许
	 */
	private static boolean allowShake() {
		startTime = System.currentTimeMillis();//本次摇一摇的时间点
		// Example: a shake accepted at t sets endTime to t; one at t+1500 is refused, one at
		// t+2000 accepted.
		if (startTime - endTime >= 2000 && "y".equalsIgnoreCase(ifShake)) {//两次响应时间大于2s,说明是正常摇动
			Logger.i("SHAKE","startTime="+startTime+",endTime="+endTime);
			endTime = startTime;
			return true;
		}
		return false;
	}

	/**
	 * 震动提醒，此方法需要记得添加VIBRATE权限
	 * param long  震动的时间 毫秒
	 */
	private static void Vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	public static void setH5GetListCallBackParam(HFJsCallbackParam param) {
		mParam = param;
	}

}
