package com.pingan.gamecenter.js;

import android.webkit.JavascriptInterface;

public class TalkingDataJavaScriptInterface implements JsInterface {

	@Override
	public String getInterfaceName() {
		return "TalkingData";
	}

	@JavascriptInterface
	public void init(String appId, String channel) {

	}

	@JavascriptInterface
	public void setExceptionReportEnabled(boolean reportExceptions) {

	}

	@JavascriptInterface
	public void trackPageBegin(String pageName) {

	}

	@JavascriptInterface
	public void trackPageEnd(String pageName) {

	}

	@JavascriptInterface
	public void trackEvent(String eventId) {

	}

	@JavascriptInterface
	public void trackEventWithLabel(String eventId, String label) {

	}
}
