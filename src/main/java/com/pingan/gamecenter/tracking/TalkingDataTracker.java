/*
 * Forwards page and event tracking to one static TrackingSink. Every entry point does nothing
 * while sink is null, so calls made before it is set are lost.
 */
package com.pingan.gamecenter.tracking;

public final class TalkingDataTracker {

	public static TrackingSink sink;

	public static final String PREFIX = "talkingdata:";

	public static final String SEPARATOR = ":";

	private static final String PAGE_BEGIN = "trackPageBegin";

	private static final String PAGE_END = "trackPageEnd";

	private static final String EVENT_1 = "trackEvent1";

	private static final String EVENT_2 = "trackEvent2";

	/**
	 * Index 1 picks the action and index 2 the page name or event id; arrays shorter than 3 are
	 * dropped and unknown actions are ignored. A label is taken only when there are exactly 4
	 * elements, so {"x","trackEvent2","id","buy"} gives onEvent("id","buy"), while 5 elements give
	 * a null label.
	 */
	private static void dispatchMessage(String[] message) {
		if (sink == null || message == null || message.length < 3) {
			return;
		}
		String field = message[1];
		if (PAGE_BEGIN.equals(field)) {
			String pageName = message[2];
			sink.onPageBegin(pageName);
		} else if (PAGE_END.equals(field)) {
			String pageName = message[2];
			sink.onPageEnd(pageName);
		} else if (EVENT_1.equals(field) || EVENT_2.equals(field)) {
			String eventId = message[2];
			String label = message.length == 4 ? message[3] : null;
			sink.onEvent(eventId, label);
		}
	}

	private static void trackEventNoLabel(String eventId) {
		onEvent(eventId, null);
	}

	public static void onEvent(String eventId, String label) {
		if (sink != null) {
			sink.onEvent(eventId, label);
		}
	}

	public static void onPageEnd(String pageName) {
		if (sink != null) {
			sink.onPageEnd(pageName);
		}
	}

	public static void onPageBegin(String pageName) {
		if (sink != null) {
			sink.onPageBegin(pageName);
		}
	}

	private static void setSink(TrackingSink sink) {
		TalkingDataTracker.sink = sink;
	}

}
