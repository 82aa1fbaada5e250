/*
 * Runs the game hall screen. onInit builds GameHallView and registers this activity for the view's
 * JavaScript callbacks and URL decisions. It then joins the event bus and the loginWX and shareWX
 * broadcasts, starts PushService, sets up the AnyDoor panel and loads from the starting Intent.
 * shouldHandleUrl routes every link: hosts off the white list are reported and consumed, and web
 * pages outside the allowed URLs go to SecondaryActivity. Other web pages load in place, and other
 * schemes go to the system. onDestroy undoes the registrations and the web view.
 */
package com.pingan.jisu.gamehall;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pingan.gamecenter.activity.BaseWebActivity;
import com.pingan.gamecenter.b.NameHolder;
import com.pingan.gamecenter.data.DeviceInfo;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.gamecenter.tracking.TalkingDataTracker;
import com.pingan.gamecenter.util.EventBusHelper;
import com.pingan.gamecenter.util.SchemeHelper;
import com.pingan.gamecenter.util.UrlChecker;
import com.pingan.gamecenter.view.GameHallView;
import com.pingan.gamecenter.view.GameWebView;
import com.pingan.jisu.gamehall.push.PushService;
import com.pingan.jisu.gamehall.share.WeChatShare;
import com.pingan.jisu.gamehall.util.AnyDoorHelper;
import com.pingan.jisu.gamehall.util.DomainReporter;
import com.pingan.jisu.gamehall.util.NotchHelper;
import com.pingan.jisu.gamehall.wxapi.WXEntryActivity;
import com.pingan.jkframe.stat.StatDispatcher;

import org.greenrobot.eventbus.Subscribe;

/**
 * The game hall: GameHallView showing the hall page, with the AnyDoor panel over it. Pages outside
 * the allowed hosts open in SecondaryActivity, which sends allowed URLs back here as container_url.
 */
public class MainActivity extends BaseWebActivity implements GameHallView.JsCallback, GameWebView.UrlHandleListener {
    /**
     * The preferences key for the user's AnyDoor switch. A missing key counts as enabled, because
     * isAnydoorEnabled reads it with a default of true.
     */
    private static final String ANYDOOR_SWITCH = "anydoorSwitch";
    /**
     * The request code passed when SecondaryActivity is started for a result.
     */
    private static final int THIRD_PARTY_REQUEST_CODE = 1;

    /**
     * Package-visible and set only in onInit; every other callback assumes it exists.
     */
    GameHallView gameHallView;
    private NotchHelper notchHelper;

    @Override
    protected final void onInit(Bundle savedInstanceState) {
        gameHallView = new GameHallView(this);
        gameHallView.setIsMainView(true);
        gameHallView.setOnGameCenterJsListener(this);
        gameHallView.setUrlHandleListener(this);
        setContentView(gameHallView);
        // Created before the event bus registration below, because onTopImageChanged dereferences
        // notchHelper and can fire as soon as this activity is registered.
        notchHelper = new NotchHelper(this, gameHallView, contentLayout);
        EventBusHelper.register(this);
        // These are the two actions that onCustomBroadcast tells apart.
        addAction("loginWX");
        addAction("shareWX");
        // Paired with onPageEnd in onDestroy; both must use the same page name.
        StatDispatcher.onPageStart(this, "游戏大厅");
        // The static sink is replaced each time the hall starts, using SecondaryActivity's factory
        // with this activity.
        TalkingDataTracker.sink = SecondaryActivity.trackingSink(this);
        startService(new Intent(this, PushService.class));
        // The panel is always set up, but it is shown only when the saved switch is on, which it
        // is by default.
        AnyDoorHelper.showAnyDoorView(this, 0);
        if (isAnydoorEnabled()) {
            AnyDoorHelper.showAnyDoor();
        }
        // The first load runs through the same path as later intents.
        loadFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The reused instance receives the new extras here. getIntent() still returns the old
        // Intent, so the new one is passed along directly.
        super.onNewIntent(intent);
        loadFromIntent(intent);
    }

    /**
     * container_url opens that page; push_url (a game id) and push_content_id (its app name) open
     * the hall for that app; redirectToUpgrate and no extras reload the hall.
     */
    private void loadFromIntent(Intent intent) {
        // container_url takes priority; when it is present, no push extras are read.
        String url = intent.getStringExtra("container_url");
        if (!TextUtils.isEmpty(url)) {
            gameHallView.loadUrl(url);
            return;
        }
        String appName = intent.getStringExtra("push_content_id");
        // push_url is only checked for presence; its value isn't used here. With only one of the
        // two extras, the app name is not set and the hall loads as usual.
        if (!TextUtils.isEmpty(intent.getStringExtra("push_url")) && !TextUtils.isEmpty(appName)) {
            gameHallView.setAppName(appName);
        }
        gameHallView.loadGameHall();
    }

    @Override
    protected final void onCustomBroadcast(Context context, Intent intent) {
        // Calling equals on the constant means a null action gives false instead of throwing.
        if ("shareWX".equals(intent.getAction())) {
            gameHallView.callJsFunction("PAG_CALLBACK_weixin");
        } else if ("loginWX".equals(intent.getAction())) {
            // Each argument is wrapped in single quotes so it becomes a JavaScript string literal.
            // A missing extra arrives as the text null.
            gameHallView.callJsFunction("PAG_CALLBACK_WXLOGIN", "'" + intent.getStringExtra("code") + "'",
                    "'" + GameHallApplication.WX_APP_ID + "'", "'" + intent.getStringExtra("errCode") + "'");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnyDoorHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs roughly in reverse of onInit: page stats end, the panel goes, the bus is
        // left before the web view is destroyed, and super runs last.
        StatDispatcher.onPageEnd(this, "游戏大厅");
        AnyDoorHelper.onDestroy();
        EventBusHelper.unregister(this);
        gameHallView.destroyWebView();
        super.onDestroy();
    }

    @Subscribe
    public void onTopImageChanged(NameHolder holder) {
        // Called by the event bus for each posted NameHolder; its url is passed to NotchHelper
        // unchanged.
        notchHelper.loadImageUrl(holder.url);
    }

    @Override
    public void onLogin(String account, DeviceInfo deviceInfo) {
        // Uploads the device info through SecondaryActivity's static helper, then sends LoginApp
        // restricted to this app's own package.
        SecondaryActivity.uploadDeviceInfo(this, account, deviceInfo);
        sendBroadcast(new Intent("LoginApp").setPackage(getPackageName()));
    }

    @Override
    public void onShareToWX(int type, String title, String content, String iconUrl) {
        shareToWX(type, WXEntryActivity.SHARE_WEBPAGE_TYPE, title, content, iconUrl, null);
    }

    @Override
    public void onShareToWXExtended(int type, String title, String content, String iconUrl, String shareUrl) {
        shareToWX(type, WXEntryActivity.SHARE_WEBPAGE_TYPE, title, content, iconUrl, shareUrl);
    }

    @Override
    public void onShareImageToWX(int type, String shareUrl) {
        // For images, the share address travels in the imgUrl slot, and title, content and website
        // are null.
        shareToWX(type, WXEntryActivity.SHARE_IMAGE_TYPE, null, null, shareUrl, null);
    }

    private void shareToWX(int sceneType, int shareType, String title, String content, String imgUrl, String website) {
        // WeChat is checked first; without it, a toast is shown and nothing else starts.
        if (!WeChatShare.isWxAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every extra is put even when it is null, so WXEntryActivity always finds the keys.
        Intent intent = new Intent(getApplicationContext(), WXEntryActivity.class);
        intent.putExtra("sceneType", sceneType);
        intent.putExtra("shareType", shareType);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("website", website);
        startActivity(intent);
    }

    @Override
    public void onLottery(GameUser user) {
        // A lottery opens SecondaryActivity with no URL extra value.
        onThirdParty(user, null);
    }

    @Override
    public void onThirdParty(GameUser user, String url) {
        // A null user leaves the current login as it is. Otherwise the user is logged in before
        // SecondaryActivity opens.
        if (user != null) {
            GameUserManager.INSTANCE.login(user);
        }
        Intent intent = new Intent(this, SecondaryActivity.class);
        intent.putExtra("container_url", url);
        startActivityForResult(intent, THIRD_PARTY_REQUEST_CODE);
    }

    @Override
    public boolean isAnydoorEnabled() {
        // Defaults to true, so the panel is on until the user turns it off.
        return SharedPreferencesManager.INSTANCE.getSharedPreferences().getBoolean(ANYDOOR_SWITCH, true);
    }

    @Override
    public void setAnydoorSwitch(boolean enabled) {
        // commit writes synchronously, so the switch is saved before onMenuBarInfo shows or hides
        // the panel at once.
        SharedPreferencesManager.INSTANCE.getSharedPreferences().edit().putBoolean(ANYDOOR_SWITCH, enabled).commit();
        onMenuBarInfo(enabled ? 1 : 0);
    }

    @Override
    public void onMenuBarInfo(int isShow) {
        // Shows the panel only when the page asks for it (non-zero) and the saved switch is on;
        // every other case hides it.
        if (isShow != 0 && isAnydoorEnabled()) {
            AnyDoorHelper.showAnyDoor();
        } else {
            AnyDoorHelper.hideAnyDoor();
        }
    }

    @Override
    public void showAnydoor() {
        AnyDoorHelper.showMainScreen();
    }

    @Override
    public boolean shouldHandleUrl(String url) {
        // Checked first: a host off the white list is reported, and the URL is consumed without
        // opening anything.
        if (!UrlChecker.isWhiteListed(url)) {
            DomainReporter.reportDomain(url);
            return true;
        }
        SchemeHelper schemeHelper = new SchemeHelper(url);
        // Only http and https count as web; any other scheme falls through to the system intent
        // below.
        boolean web = "http".equals(schemeHelper.getScheme()) || "https".equals(schemeHelper.getScheme());
        // An allowed host whose URL is not allowed opens in SecondaryActivity without a user.
        if (web && !UrlChecker.isAllowedUrl(url)) {
            onThirdParty(null, url);
            return true;
        }
        if (web) {
            // Returning false leaves this page to the web view.
            return false;
        }
        try {
            // If no app takes the URI, a toast is shown instead. URLs containing weixin get the
            // WeChat message, and true is returned either way.
            startActivity(new Intent(Intent.ACTION_VIEW, schemeHelper.uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, url.contains("weixin") ? R.string.wx_app_installed : R.string.app_installed,
                    Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public boolean onUrlStarted(String url) {
        // The index page gets the home status bar; every other page gets the black background.
        if (UrlChecker.isIndexUrl(url)) {
            notchHelper.showHomeStatusBar();
        } else {
            notchHelper.showBlackBackground();
        }
        // Always false, so this callback only restyles and never claims the load.
        return false;
    }

    @Override
    public void onLoadingChanged(boolean showLoading) {
    }
}
