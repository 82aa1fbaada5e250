/*
 * Receives the page begin, page end and event callbacks that TalkingDataTracker forwards.
 */
package com.pingan.gamecenter.tracking;

public interface TrackingSink {

	void onPageEnd(String pageName);

	void onEvent(String eventId, String label);

	void onPageBegin(String pageName);

}
