/*
 * Hosts a game hall web page in a GameHallView and connects it to native login, WeChat, QQ and
 * Umeng sharing, device-info upload and orientation changes. onInit wires the page's JS callback
 * and URL handler, builds a floating panel of navigation buttons, and then picks what to load.
 * Broadcasts for the actions registered through addAction arrive in onCustomBroadcast, which
 * passes results back to the page's JS callbacks. Child SecondaryActivity screens launched with
 * LOGIN_REQUEST_CODE report back through onActivityResult, which compares the current user with
 * the loggedIn flag saved before launch. The static tencent instance and TalkingDataTracker.sink
 * are shared by every instance.
 */
package com.pingan.jisu.gamehall;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pingan.gamecenter.activity.BaseWebActivity;
import com.pingan.gamecenter.data.DeviceInfo;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.b.Marker;
import com.pingan.gamecenter.js.LoginResult;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.gamecenter.tracking.TalkingDataTracker;
import com.pingan.gamecenter.tracking.TrackingSink;
import com.pingan.gamecenter.util.EventBusHelper;
import com.pingan.gamecenter.util.SchemeHelper;
import com.pingan.gamecenter.util.ShareHelper;
import com.pingan.gamecenter.util.UrlChecker;
import com.pingan.gamecenter.view.GameHallView;
import com.pingan.gamecenter.view.GameWebView;
import com.pingan.gamecenter.view.titlebar.TitleBarItems;
import com.pingan.gamecenter.view.titlebar.ThirdPartyBackTitleBarItem;
import com.pingan.gamecenter.view.titlebar.ThirdPartyHomeTitleBarItem;
import com.pingan.gamecenter.view.titlebar.ThirdPartyReloadTitleBarItem;
import com.pingan.gamecenter.view.titlebar.ThirdPartyShareTitleBarItem;
import com.pingan.jisu.gamehall.request.UploadDeviceInfoRequest;
import com.pingan.jisu.gamehall.request.UploadDeviceInfoResponse;
import com.pingan.jisu.gamehall.share.WeChatShare;
import com.pingan.jisu.gamehall.util.DialogUtils;
import com.pingan.jisu.gamehall.util.DomainReporter;
import com.pingan.jisu.gamehall.view.Panel;
import com.pingan.jisu.gamehall.wxapi.WXEntryActivity;
import com.pingan.jkframe.stat.StatDispatcher;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestCallback;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.DeviceUtil;
import com.pingan.jkframe.view.item.ItemView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.net.URISyntaxException;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * contentLayout, addAction, initTitleBarItems and getTitleBar used below come from
 * BaseWebActivity.
 */
public class SecondaryActivity extends BaseWebActivity {
    /**
     * Passed to Tencent.createInstance only when the static tencent is still null, so it is read
     * at most once per process.
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Page JS function that onActivityResult calls when a child screen logged in a user that this
     * screen did not have before the launch.
     */
    public static final String THIRD_PARTY_LOGIN_CALLBACK = "PAG_CALLBACK_thirdPartyLogin";
    public static final String TAG = "SecondaryActivity";
    /**
     * Appended to the package name to form the Umeng share broadcast action; onInit registers it
     * and onCustomBroadcast matches it, so both must build the same string.
     */
    public static final String UM_SHARE_ACTION_SUFFIX = "UMShare";

    /**
     * Request code for child screens started from onLottery and onThirdParty; onActivityResult
     * keys the login handoff on it.
     */
    private static final int LOGIN_REQUEST_CODE = 1;
    /**
     * Static, so one Tencent instance outlives each activity; it is created lazily in onInit and
     * then used by qqLoginEvent and qqLoginListener.
     */
    public static Tencent tencent;

    private Button backButton;
    private Button homeButton;
    private Button reloadButton;
    private Button shareButton;
    private Button panelHandleButton;
    private ImageButton shareImageButton;
    GameHallView gameHallView;
    private Context hostContext;
    /**
     * Built only when the Umeng share broadcast arrives, which is also when both share buttons are
     * made visible.
     */
    ShareHelper shareHelper;
    /**
     * Last URL that passed the whitelist in shouldHandleUrl; the home actions check it for the
     * upgrade path so MainActivity is told to redirect.
     */
    private String currentUrl;
    /**
     * Floating button panel inflated in onInit; it is shown only in landscape, where the title bar
     * is hidden.
     */
    private View panelView;

    /**
     * Any loaded URL that contains this text is shown in landscape; onUrlStarted uses a plain
     * substring match, so "?xabeam=10" matches too.
     */
    private String abeamParam = "abeam=1";

    ThirdPartyShareTitleBarItem shareTitleBarItem;

    /**
     * Native login state taken by syncLogin just before a child screen is launched;
     * onActivityResult compares against it.
     */
    private boolean loggedIn;

    /**
     * Handles the floating panel's buttons and mirrors onItemClick, so landscape and portrait
     * navigation behave the same.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.reload:
                gameHallView.webView.reload();
                break;
            case R.id.share:
                shareHelper.open();
                break;
            case R.id.home:
                // Blanks the page so it stops running while MainActivity is brought to the front.
                gameHallView.loadUrl("about:blank");
                Intent intent = new Intent(SecondaryActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP finishes activities above an existing MainActivity and
                // hands this intent to that instance instead of creating a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (currentUrl != null && currentUrl.contains("pass-info/user/redirectToUpgrate.do")) {
                    intent.putExtra("redirectToUpgrate", true);
                }
                startActivity(intent);
                break;
            }
        }
    };

    /**
     * Receives the actions registered in onInit. Any exception is caught and printed, so a
     * broadcast with no extras (a null Bundle) or no action does not crash the screen.
     */
    @Override
    protected final void onCustomBroadcast(Context context, Intent intent) {
        try {
            if (intent.getAction().equals("shareWX")) {
                gameHallView.callJsFunction("PAG_CALLBACK_weixin");
            } else if (intent.getAction().equals(context.getPackageName() + UM_SHARE_ACTION_SUFFIX)) {
                Bundle b = intent.getExtras();
                String shareUrl = b.getString("url");
                String title = b.getString("title");
                String imgUrl = b.getString("image");
                String content = b.getString("description");
                String weiboPic = b.getString("weiboPic");
                String weiboPicThumb = b.getString("weiboPicThumb");

                shareHelper = new ShareHelper(this, shareUrl, title, imgUrl, content, weiboPic, weiboPicThumb);
                shareImageButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            }
            else if (intent.getAction().equals("loginWX")) {
                Bundle b = intent.getExtras();
                // Missing values fall back to "-2", so the JS callback always gets three
                // arguments.
                String code = b.getString("code", "-2");
                String errorCode = b.getString("errCode", "-2");
                // Each value is wrapped in single quotes so the page receives it as a JS string
                // literal.
                gameHallView.callJsFunction("PAG_CALLBACK_WXLOGIN", "'" + code + "'", "'" + GameHallApplication.WX_APP_ID + "'",
                        "'" + errorCode + "'");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the setup in order: Tencent, EventBus, page stats and broadcast actions first, then the
     * web view and its listeners, then the content view, panel and title bar, and finally the
     * first load.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected final void onInit(Bundle savedInstanceState) {
        hostContext = this;
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, this);
        }
        // Registration lets qqLoginEvent receive Marker posts; onDestroy unregisters.
        EventBusHelper.register(this);

        StatDispatcher.onPageStart(this, "游戏大厅");

        addAction("loginWX");
        addAction("shareWX");
        addAction(hostContext.getPackageName() + UM_SHARE_ACTION_SUFFIX);
        gameHallView = new GameHallView(this);
        // Callbacks the page's JS bridge invokes on this screen.
        gameHallView.setOnGameCenterJsListener(new GameHallView.JsCallback() {
            @Override
            public void onLottery(GameUser gameUser) {
                // Opens a child with no container_url, so the child loads the default game hall;
                // its result arrives under LOGIN_REQUEST_CODE.
                syncLogin(gameUser);
                startActivityForResult(new Intent(SecondaryActivity.this, SecondaryActivity.class), LOGIN_REQUEST_CODE);
            }
            @Override
            public void onThirdParty(GameUser gameUser, String url) {
                // Same handoff as onLottery, but the child opens the given url.
                syncLogin(gameUser);
                Intent i = new Intent();
                i.setClass(SecondaryActivity.this, SecondaryActivity.class);
                i.putExtra("container_url", url);
                startActivityForResult(i, LOGIN_REQUEST_CODE);
            }
            @Override
            public void showAnydoor() {
            }
            // Stores the native login state, then aligns native with the page: a native login with
            // no page user is logged out, and a page user is logged in. If neither side has a
            // user, nothing changes.
            private void syncLogin(GameUser gameUser) {
                loggedIn = GameUserManager.INSTANCE.isLogin();
                if(loggedIn && gameUser == null) {
                    logout();
                } else if(gameUser != null) {
                    GameUserManager.INSTANCE.login(gameUser);
                }
            }
            @Override
            public void onShareToWX(int flag, String title, String content, String imgUrl) {
                // flag is passed through as sceneType; WXEntryActivity performs the share, and
                // this screen only builds the Bundle.
                if (WeChatShare.isWxAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "分享中，请稍后……", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "flag=" + flag + " title=" + title + " content=" + content + " imgUrl=" + imgUrl);
                    Intent intentEntry = new Intent(SecondaryActivity.this.getApplicationContext(), WXEntryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("sceneType", flag);
                    bundle.putInt("shareType", WXEntryActivity.SHARE_WEBPAGE_TYPE);
                    bundle.putString("content", content);
                    bundle.putString("imgUrl", imgUrl);
                    bundle.putString("title", title);
                    intentEntry.putExtras(bundle);
                    startActivity(intentEntry);
                } else {
                    Toast.makeText(getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onShareToWXExtended(int flag, String title, String content, String imgUrl, String website) {
                if (WeChatShare.isWxAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "分享中，请稍后……", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "flag=" + flag + " title=" + title + " content=" + content + " imgUrl=" + imgUrl
                            + " website=" + website);
                    Intent intentEntry = new Intent(SecondaryActivity.this.getApplicationContext(), WXEntryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("sceneType", flag);
                    bundle.putInt("shareType", WXEntryActivity.SHARE_WEBPAGE_TYPE);
                    bundle.putString("title", title);
                    bundle.putString("content", content);
                    bundle.putString("imgUrl", imgUrl);
                    bundle.putString("website", website);
                    intentEntry.putExtras(bundle);
                    startActivity(intentEntry);
                } else {
                    Toast.makeText(getApplicationContext(), "请先安装微信!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onShareImageToWX(int flag, String imgUrl) {
                if (WeChatShare.isWxAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "分享中，请稍后……", Toast.LENGTH_SHORT).show();
                    Intent intentEntry = new Intent(SecondaryActivity.this.getApplicationContext(), WXEntryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("sceneType", flag);
                    bundle.putInt("shareType", WXEntryActivity.SHARE_IMAGE_TYPE);
                    bundle.putString("imgUrl", imgUrl);
                    intentEntry.putExtras(bundle);
                    startActivity(intentEntry);
                } else {
                    Toast.makeText(getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLogin(String account, final DeviceInfo deviceInfo) {
                // Runs the shared static upload with this screen as the dialog host.
                uploadDeviceInfo(SecondaryActivity.this, account, deviceInfo);
            }

            @Override
            public boolean isAnydoorEnabled() {
                // Defaults to true when the switch has never been stored.
                return SharedPreferencesManager.INSTANCE.getSharedPreferences().getBoolean("anydoorSwitch", true);
            }

            @Override
            public void setAnydoorSwitch(boolean isChecked) {
                SharedPreferences.Editor editor = SharedPreferencesManager.INSTANCE.getSharedPreferences().edit();
                editor.putBoolean("anydoorSwitch", isChecked);
                // commit writes synchronously, so a later isAnydoorEnabled call sees the new
                // value.
                editor.commit();
            }

            @Override
            public void onMenuBarInfo(int min) {
            }
        });

        // 跳转控制
        gameHallView.setUrlHandleListener(new GameWebView.UrlHandleListener() {

            @Override
            public boolean onUrlStarted(String url) {
                // Only switches orientation and returns false, so the load always continues.
                if(url.contains(abeamParam)) {
                    switchToLandscape();
                } else {
                    switchToPortrait();
                }
                return false;
            }

            @Override
            public boolean shouldHandleUrl(String url) {
                if (!UrlChecker.isWhiteListed(url)) {
                    // URLs outside the whitelist are reported and blocked, and they never update
                    // currentUrl.
                    DomainReporter.reportDomain(url);
                    return true;
                }
                currentUrl = url;
                // Allowed URLs open in MainActivity instead of here; the same flags reuse an
                // existing MainActivity.
                if(UrlChecker.isAllowedUrl(url)) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("container_url", url);
                    Intent intent = new Intent(SecondaryActivity.this, MainActivity.class);
                    intent.putExtras(mBundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    return true;
                } else if (url != null) {
                    SchemeHelper schemeHelper = new SchemeHelper(url);
                    if (schemeHelper.isGoBack()) {
                        // A go-back URL closes this screen instead of loading anything.
                        finish();
                        return true;
                    }

                    // Ordinary web URLs are left to the web view.
                    if ("http".equals(schemeHelper.getScheme()) || "https".equals(schemeHelper.getScheme())) {
                        return false;
                    } else if ("intent".equals(schemeHelper.getScheme()) || "market".equals(schemeHelper.getScheme())) {
                        try {
                            // Clearing the component and selector leaves the target to the
                            // system's resolution, and BROWSABLE limits the match to activities
                            // that accept browsable intents.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            // setSelector needs API 15 or later, so older devices skip it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Returns true even when parsing or launching fails, so the web view never
                        // tries to load these schemes.
                        return true;
                    } else {
                        try {
                            // Other schemes get an intent with only the data set; if no app
                            // handles it, the toast text depends on whether the URL mentions
                            // weixin.
                            Intent intent = new Intent();
                            intent.setData(schemeHelper.uri);
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            if (url.contains("weixin")) {
                                Toast.makeText(SecondaryActivity.this, R.string.wx_app_installed, Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(SecondaryActivity.this, R.string.app_installed, Toast.LENGTH_SHORT)
                                        .show();
                            }
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }
        });
        // Static hook shared by the game centre's screens; the most recently created
        // SecondaryActivity becomes the target.
        TalkingDataTracker.sink = trackingSink(this);
        setContentView(gameHallView);
        // Inflated with no parent; its layout params are supplied later when it is added to
        // contentLayout.
        panelView = LayoutInflater.from(this).inflate(R.layout.view_panel, null);
        backButton = (Button)panelView.findViewById(R.id.back);
        homeButton = (Button)panelView.findViewById(R.id.home);
        panelHandleButton = (Button)panelView.findViewById(R.id.panelHandle);
        reloadButton = (Button)panelView.findViewById(R.id.reload);
        shareButton = (Button)panelView.findViewById(R.id.share);

        backButton.setOnClickListener(navClickListener);
        homeButton.setOnClickListener(navClickListener);
        reloadButton.setOnClickListener(navClickListener);
        shareButton.setOnClickListener(navClickListener);

        // Handles drags that the handle's long-press listener starts.
        Panel.DragListener onDragListener = new Panel.DragListener(this, panelHandleButton);
        if (contentLayout != null) {
            contentLayout.setOnDragListener(onDragListener);
        }
        shareTitleBarItem = new ThirdPartyShareTitleBarItem(this);
        initTitleBarItems(new ThirdPartyBackTitleBarItem(this), new ThirdPartyHomeTitleBarItem(this), new ThirdPartyReloadTitleBarItem(
                this), shareTitleBarItem);
        // Kept so onCustomBroadcast can show the title-bar share icon when share data arrives.
        shareImageButton = shareTitleBarItem.shareButton;

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(panelView, viewParams);
        // Hidden until switchToLandscape shows it.
        panelView.setVisibility(View.GONE);
        panelHandleButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LinearLayout layout = new LinearLayout(SecondaryActivity.this);
                v.startDrag(null, new View.DragShadowBuilder(layout), null, 0);
                // Returning false means the long-press is not reported as consumed.
                return false;
            }
        });

        // Launch extras come first, then saved state, then the default hall. A recreated screen
        // keeps its launch extras, so saved state is used only when it was started without extras.
        // Extras without container_url load the hall, and saved state with no URL loads nothing.
        try {
            Bundle mBundle = getIntent().getExtras();
            if(null != mBundle) {
                String url = mBundle.getString("container_url");
                if (!TextUtils.isEmpty(url)) {
                    gameHallView.loadUrl(url);
                } else {
                    gameHallView.loadGameHall();
                }
            } else if (null != savedInstanceState) {
                String url = savedInstanceState.getString("currentUrl");
                if(null != url) {
                    gameHallView.loadUrl(url);
                }
            } else {
                gameHallView.loadGameHall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the device and the account a page logged in with; the server may answer a message to
     * show.
     */
    static void uploadDeviceInfo(final Activity activity, String account, DeviceInfo deviceInfo) {
        // Keyed by the unique device id plus the page's account; the rest comes from the page's
        // DeviceInfo.
        UploadDeviceInfoRequest uploadDeviceInfoRequest = new UploadDeviceInfoRequest(DeviceUtil.getUniqueDeviceId(activity.getApplicationContext()), account);
        uploadDeviceInfoRequest.setImei(deviceInfo.imei);
        uploadDeviceInfoRequest.setImsi(deviceInfo.imsi);
        uploadDeviceInfoRequest.setChannel(deviceInfo.channelId);
        uploadDeviceInfoRequest.setVersioncode(deviceInfo.versionCode);
        uploadDeviceInfoRequest.setVersionname(deviceInfo.versionName);
        RequestManager.INSTANCE.startRequest(new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                UploadDeviceInfoResponse udResponse = (UploadDeviceInfoResponse) response;
                // A dialog is shown only when show_flag is "1"; API and network errors are
                // ignored.
                if ("1".equals(udResponse.getShow_flag())) {
                    DialogUtils.showMessageDialog(udResponse.getShowMsg(), activity);
                }
            }

            @Override
            public void onApiError(Request request, ApiException exception) {
            }

            @Override
            public void onNetworkError(Request request, IOException exception) {
            }

        }, uploadDeviceInfoRequest);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onInit only when the launching intent carried no extras.
        outState.putString("currentUrl", gameHallView.getCurrentUrl());
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onItemClick(ItemView item) {
        if (item.callback == TitleBarItems.THIRDPARTY_BACK) {
            onBackPressed();
        } else if (item.callback == TitleBarItems.THIRDPARTY_RELOAD) {
            gameHallView.webView.reload();
        } else if (item.callback == TitleBarItems.THIRDPARTY_HOME) {
            gameHallView.loadUrl("about:blank");
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (currentUrl != null && currentUrl.contains("pass-info/user/redirectToUpgrate.do")) {
                intent.putExtra("redirectToUpgrate", true);
            }
            startActivity(intent);
        } else if (item.callback == TitleBarItems.THIRDPARTY_SHARE) {
            shareHelper.open();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (currentUrl != null && currentUrl.contains("pass-info/user/redirectToUpgrate.do")) {
                intent.putExtra("redirectToUpgrate", true);
            }
            startActivity(intent);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        Bundle mBundle = intent.getExtras();
        if (null != mBundle) {
            String url = mBundle.getString("container_url");
            if (!TextUtils.isEmpty(url)) {
                gameHallView.loadUrl(url);
            } else {
                gameHallView.loadGameHall();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11101 / 10102: Tencent QQ login and app bar request codes
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        } else if(LOGIN_REQUEST_CODE == requestCode) {
            // If this screen was logged out before the child launched and a user exists now, the
            // page gets a success result for that user and native is logged out again. For
            // example, loggedIn false and a user present gives one callback and then a logout;
            // loggedIn true gives nothing.
            GameUser gu = GameUserManager.INSTANCE.getUser();
            if(!loggedIn && gu != null) {
                gameHallView.callJsFunction(THIRD_PARTY_LOGIN_CALLBACK, toJson(LoginResult.success(gu)));
                logout();
            }
        }
        // Umeng receives every result, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {

        StatDispatcher.onPageEnd(this, "游戏大厅");
        UMShareAPI.get(this).release();
        if (null != gameHallView) {
            // Blanks the page before destroying the web view, once the share API has been
            // released.
            gameHallView.loadUrl("about:blank");
            gameHallView.removeAllViews();
            gameHallView.destroyWebView();
        }
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Logs the native user out, then loads the URL registered as CaipiaoLogout in a new,
     * unattached WebView, so the visible page is not touched.
     */
    private void logout() {
        GameUserManager.INSTANCE.logout();
        new WebView(getApplicationContext()).loadUrl(ApiMetaRegistry.findMeta("CaipiaoLogout").url);
    }

    @Subscribe
    public void qqLoginEvent(Marker marker) {
        if (tencent.isSessionValid()) {
            tencent.logout(this);
        }

        tencent.login(this, "all", qqLoginListener);
    }
    /**
     * Only when token, expiry and openid are all non-empty are they stored on tencent and the
     * token and openid passed to the page; a missing key throws and is silently ignored.
     */
    IUiListener qqLoginListener = new JsonUiListener() {
        @Override
        protected final void onJsonResult(JSONObject jo) {
            try {
                String accessToken = jo.getString("access_token");
                String expires = jo.getString("expires_in");
                String openId = jo.getString("openid");
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    tencent.setAccessToken(accessToken, expires);
                    tencent.setOpenId(openId);
                    gameHallView
                            .callJsFunction("PAG_CALLBACK_QQLOGIN", "'" + accessToken + "'", "'" + openId + "'");

                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Drops null and empty responses and forwards the rest to onJsonResult; cancel and error are
     * ignored.
     */
    class JsonUiListener implements IUiListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            // The response is cast to JSONObject, so another type throws here.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            onJsonResult(jsonResponse);
        }

        protected void onJsonResult(JSONObject jsonResponse) {
        }

        @Override
        public void onError(UiError e) {
        }

    }

    private void setFullScreenFlags(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void clearFullScreenFlags(){
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        // Also clears LAYOUT_NO_LIMITS besides removing FULLSCREEN.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


    /**
     * Acts only while the screen is in landscape, so calls from every portrait URL start do
     * nothing.
     */
    private void switchToPortrait() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getTitleBar().setVisibility(View.VISIBLE);
            panelView.setVisibility(View.GONE);
            clearFullScreenFlags();
        }
    }
    private void switchToLandscape() {
        // Acts only from portrait: it hides the title bar, shows the panel without its share
        // button, and goes fullscreen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getTitleBar().setVisibility(View.GONE);
            panelView.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            setFullScreenFlags();
        }
    }

    /** Page and event tracking from the game centre's screens, sent to the app's statistics from the host screen. */
    static TrackingSink trackingSink(final Activity activity) {
        return new TrackingSink() {
            @Override
            public void onPageEnd(String page) {
                StatDispatcher.onPageEnd(activity, page);
            }
            @Override
            public void onPageBegin(String page) {
                StatDispatcher.onPageStart(activity, page);
            }
            @Override
            public void onEvent(String id, String label) {
                Log.d(TAG, "onEvent：" + id + "," + label);
                StatDispatcher.sendEvent(activity, label);
            }
        };
    }
}
