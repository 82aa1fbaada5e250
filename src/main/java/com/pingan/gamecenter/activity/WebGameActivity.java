/*
 * Shows one web game full screen. start() puts the game URL in an intent extra. onInit puts a
 * GameView in place first, then either loads that URL or closes when the URL is absent or empty.
 */
package com.pingan.gamecenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.pingan.gamecenter.view.GameView;

/**
 * 游戏类
 */
public class WebGameActivity extends BaseWebActivity {
    /**
     * Key shared by start() and onInit; both must use the same string.
     */
    private static final String EXTRA_GAME_URL = "STRING_GAME_URL";
    private GameView gameView;

    public static void start(Context context,String gameUrl){
        Intent i = new Intent(context,WebGameActivity.class);
        i.putExtra(EXTRA_GAME_URL, gameUrl);
        context.startActivity(i);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        //获得要显示的游戏的Url
        String gameUrl = getIntent().getStringExtra(EXTRA_GAME_URL);
        gameView = new GameView(this);
        // -1 is MATCH_PARENT, so the game view fills the window in both directions.
        setContentView(gameView,new ViewGroup.LayoutParams(-1, -1));
        // With no URL there is nothing to show, so the activity closes.
        if (gameUrl == null || gameUrl.equals("")) {
            finish();
            return;
        }
        //加载游戏URL内容
        gameView.loadUrl(gameUrl);
    }
}
