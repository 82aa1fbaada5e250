/*
 * Names of the game center's broadcast actions, each built by the inherited broadcastName helper.
 * Because the constructor is private, the class only holds constants.
 */
package com.pingan.gamecenter;

import com.pingan.jkframe.BroadcastActions;

public final class GameBroadcasts extends BroadcastActions {

	private GameBroadcasts() {
	}

	public static final String DOWNLOAD_PROGRESS_ACTION = broadcastName("BROADCAST_DOWNLOAD_PROGRESS");

	public static final String GAME_INSTALLED_ACTION = broadcastName("BROADCAST_GAME_INSTALLED");

	public static final String GAME_FINISH_ACTIVITY_ACTION = broadcastName("BROADCAST_GAME_FINISH_ACTIVITY");
	
}
