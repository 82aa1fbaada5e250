/*
 * Gives page scripts analytics tracking under the name "TalkingData", forwarding page begin/end
 * and events to TalkingDataTracker. init and setExceptionReportEnabled take the call and do
 * nothing, so pages can call them without error.
 */
package com.pingan.gamecenter.js;

import android.webkit.JavascriptInterface;

import com.pingan.gamecenter.tracking.TalkingDataTracker;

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
		TalkingDataTracker.onPageBegin(pageName);
	}

	@JavascriptInterface
	public void trackPageEnd(String pageName) {
		TalkingDataTracker.onPageEnd(pageName);
	}

	@JavascriptInterface
	public void trackEvent(String eventId) {
		// Same as trackEventWithLabel with a null label.
		TalkingDataTracker.onEvent(eventId, null);
	}

	@JavascriptInterface
	public void trackEventWithLabel(String eventId, String label) {
		TalkingDataTracker.onEvent(eventId, label);
	}
}
