/*
 * Shows the page named by the "url" extra in a plain WebView, with a no-network panel, retry and
 * settings buttons and a close button. A 15-second load timer runs through
 * RYMWebViewTimeoutHandler: each page start restarts it, each finish cancels it, and expiry stops
 * loading and shows the panel. Retry requests arrive by button or by WebViewBusEvent, and opening
 * and closing are reported to TDManager with the top plugin's id.
 */
package com.pingan.anydoor.hybird.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.hybird.utils.WebViewActivityFinder;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.eventbus.WebViewBusEvent;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 协议提示页面
 */
public class ProtocolWebViewActivity extends BaseActivity {

    private WebView webView;//webview对象
    private ImageButton closeButton;// 关闭按钮
    private FrameLayout mainLayout;//主布局
    private String url;//URL：http协议地址

    private RelativeLayout noNetworkLayout;//无网络布局
    /**
     * Delay in milliseconds between a page start and the timeout check.
     */
    private long timeoutMillis = 15000;
    /**
     * Cleared when a timeout stops a load; onLoadTimeout acts only while it is true.
     */
    private boolean awaitingLoad = true;//正在加载
    private Handler timeoutHandler = new RYMWebViewTimeoutHandler(this);

    /**
     * Set by onPageFinished for a normal load; a retry event clears it, and the finish that
     * follows the retry only clears retrying.
     */
    private boolean pageFinished = false;
    private boolean retrying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.rym_prowebview_layout);
        // Registration lets onEventMainThread receive bus events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        Map<String, String> map = new HashMap<String, String>();
        PluginInfo plugin = WebViewActivityFinder.getTopPluginInfo();
        // A null uid is stored when no plugin is on top.
        map.put("Pluginid",plugin!=null?plugin.getPluginUid():null);
        TDManager.setTalkingData("插件内容页", "协议打开", map);
        try {
            Intent it = ProtocolWebViewActivity.this.getIntent();
            if (it != null && it.getExtras() != null) {
                url = it.getExtras().getString("url");//URL
            }
        } catch (Exception e) {
            Logger.e("adrWebview", "从intent获取url失败");
        }
        // bindViews must come first: playEnterAnimation needs mainLayout and setupWebView needs
        // webView.
        bindViews();//绑定视图
        playEnterAnimation();//进入动画
        setupWebView();//初始化WebView
    }

    /**
     * 初始化WebView
     */
    private void setupWebView() {
        if (null != webView) {
            webView.setWebViewClient(webViewClient);
            // Each load goes to the network, and the app cache is turned off as well.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setAppCacheEnabled(false);
            //启用数据缓存
            webView.getSettings().setDomStorageEnabled(true);
            //图片调整到适合webview的大小
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSavePassword(false);//关闭密码保存
            if (url != null && !url.startsWith("file://")) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * EventBus delivers this on the main thread because of the method name; only close and retry
     * events are acted on.
     */
    public void onEventMainThread(WebViewBusEvent event) {
        switch (event.getType()) {
            case WebViewBusEvent.EVENT_CLOSE_WEBVIEW:
                finishActivity();
                break;
            case WebViewBusEvent.EVENT_WEBVIEW_RETRY:
                pageFinished = false;
                retrying = true;
                reloadPage();
                break;
        }
    }


    /**
     * 绑定页面表现层
     */
    private void bindViews() {
        webView = (WebView) this.findViewById(R.id.main_web_view);   //webview对象
        removeUnsafeJsInterfaces();

        //关闭按钮
        if ((closeButton = (ImageButton) findViewById(R.id.webview_close)) != null) {
            closeButton.setContentDescription("closeButton");
        }
        mainLayout = (FrameLayout) findViewById(R.id.main_layout);

        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_nowifi);
        // The panel's initial visibility reflects the network state at bind time; it is shown
        // again by a timeout or by a failed load with no network.
        if (noNetworkLayout != null) {
            if (Tools.isNetworkAvailable(this)) {
                noNetworkLayout.setVisibility(View.GONE);
            } else {
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        }

        View retryBtn = findViewById(R.id.btn_retry);
        if (retryBtn != null) {
            retryBtn.setOnClickListener(clickListener);
        }

        View settingBtn = findViewById(R.id.btn_setting);
        if (settingBtn != null) {
            settingBtn.setOnClickListener(clickListener);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int btn = v.getId();
            // Retry here calls reloadPage directly, without setting the retrying flag that the bus
            // retry event sets.
            if (btn == R.id.btn_retry) {
                reloadPage();
            } else if (btn == R.id.btn_setting) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            } else if (btn == R.id.webview_close) {
                finishActivity();
            }
        }

    };

    /**
     * Replaces any pending timeout so only the latest page start counts; e.g. a start at 0 s
     * schedules expiry at 15 s, and a redirect starting at 10 s moves it to 25 s.
     */
    private void restartTimeout() {
        timeoutHandler.removeMessages(RYMWebViewTimeoutHandler.MSG_PAGE_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(RYMWebViewTimeoutHandler.MSG_PAGE_TIMEOUT, timeoutMillis);
    }

    /**
     * 加载页面超时处理
     */
    private void onLoadTimeout() {
        // Acts only while the page is under 100% progress and no earlier timeout has stopped a
        // load.
        if (webView != null && webView.getProgress() < 100 && awaitingLoad) {
            awaitingLoad = false;
            webView.stopLoading();
            if (noNetworkLayout != null) {
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (timeoutHandler != null) {
                // Cancels the pending timeout so a finished page is not treated as stalled.
                timeoutHandler.removeMessages(RYMWebViewTimeoutHandler.MSG_PAGE_TIMEOUT);
            }
            if (!retrying) {
                pageFinished = true;
            } else {
                retrying = false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 启动加载超时定时器
            Message message = new Message();
            message.what = RYMWebViewTimeoutHandler.MSG_PAGE_START;
            timeoutHandler.sendMessage(message);
        }

        @SuppressLint("Override")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.i("adrWebview", "无Internet服务，显示无网络连接");
            // Posted to the view's thread; the panel is shown only when the network is down, not
            // for other load errors.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (!Tools.isNetworkAvailable(ProtocolWebViewActivity.this)) {
                        noNetworkLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // The default handling cancels the request, and loading is then stopped as well.
            webView.stopLoading();
        }

    };

    /**
     * 关闭WebView页面
     */
    private void finishActivity() {
        finish();
    }

    /**
     * 销毁webview
     */
    private void destroyWebView() {
        // Only clears the drawing cache and child views before finishing; the WebView itself is
        // destroyed in onDestroy.
        if (webView != null) {
            webView.destroyDrawingCache();
            webView.removeAllViews();
        }
        finish();
        Logger.i("adrWebview", "webview closed");
    }

    /**
     * 重新加载页面
     */
    private void reloadPage() {
        // With no network the page is not reloaded and only a toast is shown, leaving the panel as
        // it was.
        boolean isNetworkConnected = Tools.isNetworkAvailable(this);
        if (isNetworkConnected) {
            if (webView != null) {
                webView.loadUrl(url);
            }
            if (noNetworkLayout != null) {
                noNetworkLayout.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(ProtocolWebViewActivity.this, "请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        Map<String, String> map = new HashMap<String, String>();
        PluginInfo plugin = WebViewActivityFinder.getTopPluginInfo();
        map.put("Pluginid",plugin!=null?plugin.getPluginUid():null);
        TDManager.setTalkingData("插件内容页", "协议关闭", map);
        // Clearing runs before super.onDestroy while the WebView is intact; destroy() comes last
        // and the field is nulled so nothing touches it afterwards.
        if (webView != null) {
            webView.destroyDrawingCache();
            webView.removeAllViews();
            webView.clearFormData();
            webView.clearHistory();
            webView.clearCache(true);
        }
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }


    /**
     * 布局动画处理
     */
    private void playEnterAnimation() {
        // Type 1 is Animation.RELATIVE_TO_SELF, so the layout slides in from one full width to the
        // right to its place over 300 ms.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
        localTranslateAnimation.setDuration(300);
        if (null != mainLayout)
        {
            mainLayout.startAnimation(localTranslateAnimation);
        }
    }

    /**
     * 关闭页面
     */
    private void closeWithAnimation() {
        Logger.i("webview", "start closing webview");
        if (mainLayout != null) {
            mainLayout.setVisibility(View.GONE);
        }
        destroyWebView();
    }

    /**
     * 返回键处理
     */
    public void onBackPressed() {
        // Back does not go through WebView history; it always hides the layout and closes the
        // page.
        closeWithAnimation();
    }

    /**
     * webview js接口权限处理
     */
    private void removeUnsafeJsInterfaces() {
        // Removes these named JavaScript interfaces from the WebView before any page loads, on API
        // 11 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Logger.i("webview", "fixLoopHole");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    /**
     * Static with a weak reference so pending delayed messages do not keep a finished activity
     * alive; messages are ignored once the activity has been collected.
     */
    private static class RYMWebViewTimeoutHandler extends Handler {

        public static final int MSG_PAGE_TIMEOUT = 1;
        public static final int MSG_PAGE_START = 2;
        private final WeakReference<Activity> activityRef;

        public RYMWebViewTimeoutHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (msg == null || activityRef == null || activityRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case MSG_PAGE_TIMEOUT:
                    ((ProtocolWebViewActivity) activityRef.get()).onLoadTimeout();
                    break;
                case MSG_PAGE_START:
                    ((ProtocolWebViewActivity) activityRef.get()).restartTimeout();
                    break;
            }
        }
    }
}
