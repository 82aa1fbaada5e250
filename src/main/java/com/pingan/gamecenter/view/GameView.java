/*
 * Game page web view that registers a plain GameCenterJavaScriptInterface. Unlike the hall view it
 * has no JsCallback forwarding, so the page gets only the base bridge methods.
 */
package com.pingan.gamecenter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.pingan.gamecenter.js.GameCenterJavaScriptInterface;

/**
 * 游戏界面
 */
public class GameView extends GameWebView {

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void showErrorPage(String url) {
        loadUrl(url);
    }
    @Override
    protected final void onInit(Activity activity) {
        // Built for the hosting activity and this view, then passed to addJsInterface.
        GameCenterJavaScriptInterface jsInterface = new GameCenterJavaScriptInterface(activity, this);
        addJsInterface(jsInterface);
    }
}
