/*
 * Runs one iFlytek dictation session for an Activity and reports its progress as broadcasts.
 * startListening must come first: it creates and configures the recognizer, clears earlier results
 * and attaches the listener, and stopListening uses the recognizer it created. The listener turns
 * begin, end, error and final-result callbacks into Intents whose action and "function" extra hold
 * the same constant, sent through the stored activity. Partial results are merged in resultMap
 * until the last one arrives.
 */
package com.pingan.jkframe.speech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别
 *
 */
public class SpeechRecognitionHelper {
	/**
	 * 语音识别开始
	 */
	public final static String BEGIN_ACTION = "mscBegin";
	/**
	 * 语音识别结束
	 */
	public final static String END_ACTION = "mscEnd";
	/**
	 * 语音识别result
	 */
	public final static String RESULT_ACTION = "mscResult";
	/**
	 * 语音识别出错
	 */
	public final static String ERROR_ACTION = "mscError";
	
	/**
	 * Set by startListening; every broadcast from the listener is sent through it.
	 */
	public Activity activity;
	
	/**
	 * 语音听写对象
	 */
	public SpeechRecognizer recognizer;
	/**
	 * 引擎类型
	 */
	public String engineType = "cloud";
	/**
	 * 用HashMap存储听写结果
	 */
	public HashMap<String, String> resultMap = new LinkedHashMap<String, String>();

	public String logTag = SpeechRecognitionHelper.class.getSimpleName();

	/**
	 * 合并各段听写结果。
	 */
	private String parseResult(RecognizerResult results) {
		// Each call adds one segment and returns the merged text of all segments received so far
		// in this session.
		String text = RecognizerResultParser.parseText(results.getResultString());

		String sn = null;
		try {
			// 读取json结果中的sn字段
			JSONObject resultJson = new JSONObject(results.getResultString());
			// optString gives "" when sn is absent. If parsing fails, sn stays null, and the text
			// is still stored under that null key.
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Segments are keyed by sn and rebuilt in insertion order, since resultMap is a
		// LinkedHashMap. For example, sn "1" -> "hello " then sn "2" -> "world" gives "hello
		// world". A repeated sn replaces its earlier text in place.
		resultMap.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : resultMap.keySet()) {
			resultBuffer.append(resultMap.get(key));
		}

		return resultBuffer.toString();
	}

	/**
	 * Setting params to null first clears earlier settings, so each session starts only from the
	 * values below.
	 */
	private void configureRecognizer() {
		// 清空参数
		recognizer.setParameter("params", null);
		// 设置听写引擎
		recognizer.setParameter("engine_type", engineType);
		// 设置返回结果格式
		recognizer.setParameter("result_type", "json");
		// 设置听写领域
		recognizer.setParameter("domain", "iat");
		// 设置语言
		recognizer.setParameter("language", "zh_cn");
		// 设置语言区域
		recognizer.setParameter("accent", "mandarin");
		// 设置语音前端点
		recognizer.setParameter("vad_bos", "5000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		recognizer.setParameter("vad_eos", "5000");
		recognizer.setParameter("speech_timeout", "5000");
	}

	public RecognizerListener listener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
		}

		@Override
		public void onResult(final RecognizerResult results, boolean isLast) {
			String resultStr = "\"" + parseResult(results) + "\"";
			// Intermediate results only update resultMap. Only the last one is broadcast, and it
			// carries the merged text of the whole session.
			if (isLast) {
				Intent intent = new Intent();
				intent.setAction(RESULT_ACTION);
				intent.putExtra("function", RESULT_ACTION);
				intent.putExtra("result", resultStr);
				activity.sendBroadcast(intent);
			}

		}

		@Override
		public void onError(SpeechError error) {
			// Quoted as the result is, so the page is handed a string.
			String messageStr = "\"" + error.getPlainDescription(true) + "\"";
			Intent intent = new Intent();
			intent.setAction(ERROR_ACTION);
			intent.putExtra("function", ERROR_ACTION);
			intent.putExtra("errorCode", messageStr);
			activity.sendBroadcast(intent);
		}

		@Override
		public void onEndOfSpeech() {
			
			Intent intent = new Intent();
			intent.setAction(END_ACTION);
			intent.putExtra("function", END_ACTION);
			activity.sendBroadcast(intent);
		}

		@Override
		public void onBeginOfSpeech() {
			Intent intent = new Intent();
			intent.setAction(BEGIN_ACTION);
			intent.putExtra("function", BEGIN_ACTION);
			activity.sendBroadcast(intent);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// 20001: 会话ID事件
			if (20001 == eventType) {
				obj.getString("session_id");
			}
		}
	};

	public void startListening(Activity activity) {
		this.activity = activity;
		recognizer = SpeechRecognizer.createRecognizer(activity, null);
		// Cleared on each start so segments from a previous session are not prepended. engineType
		// is reset here too, so any value set before this call is replaced with cloud.
		resultMap.clear();
		engineType = "cloud";
		configureRecognizer();
		recognizer.startListening(listener);
	}

	public void stopListening() {
		// Requires a prior startListening; until then recognizer is null.
		recognizer.stopListening();
	}
}
