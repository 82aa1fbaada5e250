/*
 * Shows the game hall page in a GameHallView and starts loading it.
 */
package com.pingan.gamecenter.activity;

import android.os.Bundle;

import com.pingan.gamecenter.view.GameHallView;

public class GameHallActivity extends BaseWebActivity {

	private GameHallView hallView;

	@Override
	public final void onInit(Bundle savedInstanceState) {
		hallView = new GameHallView(this);
		// BaseWebActivity captures the web view here, and its initData fails unless this view is a
		// GameWebView.
		setContentView(hallView);
		hallView.loadGameHall();
	}

}
