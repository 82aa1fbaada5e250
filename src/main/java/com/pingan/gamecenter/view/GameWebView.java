/*
 * Wraps an ObservableWebView in a FrameLayout with a loading overlay and an error page stacked
 * above it, and drives page JavaScript for back navigation and event callbacks. Each constructor
 * runs initWebView, which builds the web view and both overlays, configures its settings, and
 * installs GameWebViewClient and a WebChromeClient. GameWebViewClient's page callbacks feed
 * setLoading, which toggles the overlay and the shared loaded flag; callJsFunction and handleBack
 * act only while loaded is true. A received error records failedUrl and swaps in the error page,
 * and tapping that page reloads the URL; onPageFinished runs its success steps only while
 * failedUrl is null. URLs starting with talkingdata: become tracker calls instead of navigations.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Method.WebSocket.WebSocketFactory;
import com.pingan.gamecenter.data.ServerInfo;
import com.pingan.gamecenter.js.JsInterface;
import com.pingan.gamecenter.js.TalkingDataJavaScriptInterface;
import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.resources.ResourceIds.LayoutIds;
import com.pingan.gamecenter.resources.ResourceIds.ViewIds;
import com.pingan.gamecenter.tracking.TalkingDataTracker;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.DisplayUtil;

import java.net.URLDecoder;
import java.util.Locale;

public class GameWebView extends FrameLayout {
    /**
     * Prefix that makes WebView.loadUrl evaluate the rest as script in the current page rather
     * than navigate.
     */
    private static final String JS_PREFIX = "javascript:";

    /**
     * Lets the page handle back itself through PAG_EVENT_onBack when it defines one; otherwise
     * steps the page history back one entry.
     */
    private static final String BACK_SCRIPT =
            JS_PREFIX + "if(typeof(PAG_EVENT_onBack)!='undefined'){PAG_EVENT_onBack();}else{window.history.go(-1);}";
    /**
     * Both scripts call into a PAG_JS object the page must define; handleBack uses FINISH for a
     * non-main view and EXIT for the main view.
     */
    private static final String FINISH_SCRIPT = JS_PREFIX + "PAG_JS.finish();";
    private static final String EXIT_SCRIPT = JS_PREFIX + "PAG_JS.exit();";

    /**
     * shouldHandleUrl returning true stops the web view from loading that URL. onUrlStarted's
     * return value is ignored. onLoadingChanged mirrors every setLoading call.
     */
    public static interface UrlHandleListener {
        public boolean shouldHandleUrl(final String url);

        public boolean onUrlStarted(final String url);

        public void onLoadingChanged(boolean showLoading);
    }

    /**
     * Direction comes from ObservableWebView's vertical offsets: a larger new top means down, and
     * an equal or smaller one means up.
     */
    public static interface ScrollListener {
        public void onScrollUp();

        public void onScrollDown();
    }

    /**
     * Called one main-loop turn after a page finishes, and only when no load error is pending.
     */
    public static interface PageFinishedListener {
        void onPageFinished();
    }

    /**
     * Stays null in edit mode or when the activity was finishing during initWebView; several
     * public methods dereference it without a check.
     */
    public ObservableWebView webView;

    /**
     * Chooses exit versus finish in handleBack and suppresses the overlay for the main view's
     * first page.
     */
    boolean isMainView;
    private RelativeLayout loadingLayout;
    private LinearLayout errorLayout;
    /**
     * URL of the last failed load. Non-null means the error page is up, and onPageFinished then
     * skips its success steps. loadUrl and the retry taps clear it.
     */
    String failedUrl;
    /**
     * Counts onPageStarted calls over the life of the view; a value of 1 or less means the first
     * page is loading.
     */
    private volatile int pageStartCount = 0;
    /**
     * False while a page loads and true otherwise, set by setLoading; scripts are injected only
     * while it is true.
     */
    public volatile boolean loaded;

    private UrlHandleListener urlHandleListener;
    private ScrollListener scrollListener;
    private PageFinishedListener pageFinishedListener;

    private ImageView loadingAnim, loadingText;

    /**
     * Set once in initWebView, so isLoadStartRecent measures time since construction, not since
     * the current page started.
     */
    private long loadStartTime;

    /**
     * Joins arguments with commas exactly as given and maps null to "", with no quoting, so each
     * argument must already be a JavaScript literal. For {"1", null, "'a'"} it returns "1,,'a'"; a
     * null or empty array gives "".
     */
    private static String joinArgs(String[] args) {
        String str = "";
        if (args != null && args.length > 0) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (String arg : args) {
                if (arg == null) {
                    arg = "";
                }
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(arg);
                i++;
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * Posting runs the script on the UI thread, so callers on other threads can use it. loaded is
     * checked when the runnable runs, so a call made during a load is dropped, not queued.
     */
    public final void callJsFunction(final String functionName, final String... args) {
        if (functionName != null && functionName.length() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (loaded && webView != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(JS_PREFIX);
                        // The typeof guard makes a missing function a no-op instead of a
                        // ReferenceError. For "f" with {"1","2"} the URL becomes
                        // javascript:if(typeof(f)!='undefined'){f(1,2);};
                        sb.append("if(typeof(").append(functionName).append(")!='undefined'){");
                        sb.append(functionName).append("(");
                        if (args != null) {
                            sb.append(joinArgs(args));
                        }
                        sb.append(");};");
                        webView.loadUrl(sb.toString());
                    }
                }
            });
        }
    }

    /**
     * Builds the hidden full-size error page; both the image and the button retry failedUrl.
     */
    private LinearLayout createErrorLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setLayoutParams(DisplayUtil.MATCH_PARENT_PARAMS);

        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.app_bg));

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setVisibility(View.GONE);

        ImageView iv = new ImageView(context);
        iv.setImageResource(ResourceIds.getResourceId(context, DrawableId.fail));
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing failedUrl lets the retry's onPageFinished take the success path. A
                // later tap, with failedUrl null, does nothing.
                if (failedUrl != null) {
                    webView.loadUrl(failedUrl);
                    failedUrl = null;
                }
            }
        });
        linearLayout.addView(iv);

        Button button = new Button(context);
        button.setBackgroundDrawable(null);
        button.setText(StringId.err_page.text);
        button.setTextColor(
                UiFactory.createColorStateList(
                        UiFactory.DARK_GRAY,
                        UiFactory.ORANGE,
                        UiFactory.ORANGE));
        button.setTextSize(UiFactory.TEXT_SIZE_MEDIUM);
        button.setPadding(0, 25, 0, 0);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (failedUrl != null) {
                    webView.loadUrl(failedUrl);
                    failedUrl = null;
                }
            }
        });
        linearLayout.addView(button);

        linearLayout.setVisibility(View.GONE);

        return linearLayout;
    }

    private RelativeLayout createLoadingLayout(Context context) {
        // Inflated without a parent; initWebView adds it with match-parent params. setLoading
        // casts loadingAnim's drawable to AnimationDrawable, so the layout must supply one.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.loading_layout, null);
        loadingAnim = (ImageView) view.findViewById(ViewIds.loading_anim);
        loadingText = (ImageView) view.findViewById(ViewIds.loading_text);
        return view;
    }

    public String getCurrentUrl() {
        return webView.getUrl();
    }

    private void goBack() {
        webView.goBack();
    }

    private void goForward() {
        webView.goForward();
    }

    /**
     * The action is posted, and nothing happens while a page loads. Checks run in order: error
     * page first, then page history, then leaving the view.
     */
    public void handleBack() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!loaded || webView == null) {
                    return;
                }
                // On the error page the page's own back handler is skipped. These calls go through
                // callJsFunction, so they are posted once more and guarded by typeof.
                if (isErrorVisible()) {
                    if (isMainView) {
                        callJsFunction("PAG_JS.exit");
                    } else {
                        callJsFunction("PAG_JS.finish");
                    }
                } else if (webView.canGoBack()) {
                    // Runs the script instead of webView.goBack so the page can intercept back.
                    webView.loadUrl(BACK_SCRIPT);
                } else {
                    if (isMainView) {
                        webView.loadUrl(EXIT_SCRIPT);
                    } else {
                        webView.loadUrl("about:blank");
                        webView.loadUrl(FINISH_SCRIPT);
                    }
                }
            }
        });
    }

    private void reload() {
        webView.reload();
    }

    private void postData(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * handleBack branches on this visibility, not on failedUrl.
     */
    public final boolean isErrorVisible() {
        return errorLayout.getVisibility() == View.VISIBLE;
    }

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the web view's layout space while the error layout covers it.
     */
    private void showErrorPage(String failingUrl) {
        failedUrl = failingUrl;
        webView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void reinit() {
        initWebView();
    }

    /**
     * GameWebViewClient passes true on page start, and false on finish, on error, or on the
     * socket.io resource.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            // The main view shows no overlay for its first page; other views get an opaque one early on.
            if (!isMainView && (pageStartCount <= 1 || isLoadStartRecent())) {
                loadingText.setVisibility(VISIBLE);
                ((AnimationDrawable) loadingAnim.getDrawable()).start();
                loadingLayout.setBackgroundResource(android.R.color.white);
                loadingLayout.setVisibility(View.VISIBLE);
            } else if (!isMainView || pageStartCount > 1) {
                loadingText.setVisibility(GONE);
                ((AnimationDrawable) loadingAnim.getDrawable()).start();
                loadingLayout.setBackgroundResource(android.R.color.transparent);
                loadingLayout.setVisibility(View.VISIBLE);
            }
            webView.setClickable(false);
        } else {
            webView.setClickable(true);
            ((AnimationDrawable) loadingAnim.getDrawable()).stop();
            loadingLayout.setVisibility(View.GONE);
        }
        // Because loaded is the inverse, the error path (setLoading(false)) also sets loaded,
        // which lets handleBack act on the error page.
        loaded = !loading;
        if (urlHandleListener != null) {
            urlHandleListener.onLoadingChanged(loading);
        }
    }

    private boolean isLoadStartRecent() {
        // True within 5000 ms of initWebView; e.g. a page started 3 s after construction still
        // gets the opaque overlay.
        return (System.currentTimeMillis() - loadStartTime) < 5000;
    }

    private boolean isLoaded() {
        return loaded;
    }

    /**
     * In edit mode webView is null, hence the early return. The object is exposed to pages under
     * the name it reports itself.
     */
    public final void addJsInterface(JsInterface jsInterface) {
        if (isInEditMode()) {
            return;
        }
        webView.addJavascriptInterface(jsInterface, jsInterface.getInterfaceName());
    }

    public final void destroyWebView() {
        if (webView != null) {
            webView.destroy();
        }
    }

    public void setIsMainView(boolean isMainView) {
        this.isMainView = isMainView;
    }

    public void setUrlHandleListener(UrlHandleListener urlHandleListener) {
        this.urlHandleListener = urlHandleListener;
    }

    public void setScrollListenr(ScrollListener listenr) {
        scrollListener = listenr;
    }

    public void setOnPageFinishedListener(PageFinishedListener listener) {
        pageFinishedListener = listener;
    }

    /**
     * Clears failedUrl first so this load counts as a success when it finishes, even if the error
     * page was up.
     */
    public final void loadUrl(String url) {
        failedUrl = null;
        webView.loadUrl(url);
    }

    /**
     * Every constructor calls initWebView, which casts the context to Activity.
     */
    public GameWebView(Context context) {
        super(context);
        initWebView();
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {
        // Recorded before the edit-mode check, so it is set in every case.
        loadStartTime = System.currentTimeMillis();
        if (isInEditMode()) {
            return;
        }
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // If the activity is already finishing, the method returns with webView and both overlays
        // still unset.
        final Activity activity = (Activity) getContext();
        if (activity.isFinishing()) {
            return;
        }
        boolean debug;
        // Debugging is off only for apiType "prod" without the debug flag; any other apiType
        // counts as debug.
        if ("prod".equals(ApiMetaRegistry.apiType) && !ApiMetaRegistry.debug) {
            debug = false;
        } else {
            debug = true;
        }
        // Added first so the loading and error layouts added later draw above it.
        webView = new ObservableWebView(activity);
        webView.setLongClickable(false);
        addView(webView, DisplayUtil.MATCH_PARENT_PARAMS);
        // Content debugging applies to every WebView in the process and exists from API 19.
        if (debug && Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        this.loadingLayout = createLoadingLayout(activity);
        this.addView(this.loadingLayout, DisplayUtil.MATCH_PARENT_PARAMS);
        this.errorLayout = createErrorLayout(activity);
        this.addView(this.errorLayout, DisplayUtil.MATCH_PARENT_PARAMS);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setAppCacheEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = activity.getDir("cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        String databasePath = activity.getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        // From API 21, compatibility mode lets an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT > 14) {
            // A text zoom of 100 keeps page text from following the system font scale.
            webView.getSettings().setTextZoom(100);
        }
        // Below API 19, pages get a Java bridge named WebSocketFactory.
        if (Build.VERSION.SDK_INT < 19) {
            webView.addJavascriptInterface(new WebSocketFactory(webView), "WebSocketFactory");
        }
        // Downloads go to whatever activity handles ACTION_VIEW for the URL, tagged with this
        // app's package name; null URLs are ignored.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                if (url == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.putExtra("com.android.browser.application_id", activity.getPackageName());
                activity.startActivity(intent);
            }
        });
        webView.setWebViewScrollListener(new ObservableWebView.WebViewScrollListener() {
            @Override
            public void onScrolled(int top, int oldTop) {
                if (top > oldTop) {
                    if (scrollListener != null) {
                        scrollListener.onScrollDown();
                    }
                } else {
                    if (scrollListener != null) {
                        scrollListener.onScrollUp();
                    }
                }
            }
        });

        // Installed through the overridable setters, so a subclass that overrides them also sees
        // these clients.
        setWebViewClient(new GameWebViewClient());
        final boolean consoleEnabled = debug;
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
                // Console output shows up as dialogs only in debug mode with
                // ApiMetaRegistry.dialog set.
                if (consoleEnabled && ApiMetaRegistry.dialog) {
                    DialogUtil.showMessageDialog(activity, message + " | " + sourceID + " | " + lineNumber, null);
                }
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Doubles the required size; e.g. a need of 10 MB sets the quota to 20 MB.
                quotaUpdater.updateQuota(requiredStorage * 2);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The page learns the location only after the user allows it.
                DialogUtil.showTwoButtonDialog(activity, StringResources.format(StringId.geolocation_prompt, origin),
                        StringId.agree.text, StringId.cancel.text, new DialogUtil.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // The third argument, retain, is false, so the choice is not
                                // stored and the prompt returns next time.
                                callback.invoke(origin, true, false);
                            }

                            @Override
                            public void onCancel() {
                                callback.invoke(origin, false, false);
                            }
                        });
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        // Starts hidden; the first onPageStarted call decides what to show.
        loadingLayout.setVisibility(GONE);

        // Registered after the clients, then onInit gives subclasses the fully set-up view.
        addJsInterface(new TalkingDataJavaScriptInterface());
        onInit(activity);
    }

    @SuppressWarnings("deprecation")
    public String getUerAgent() {
        return webView.getSettings().getUserAgentString();
    }

    /**
     * Subclass hook; it is not called in edit mode or when the activity was finishing.
     */
    protected void onInit(Activity activity) {

    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    /**
     * An inner class, so it can reach failedUrl, the listeners and setLoading.
     */
    public class GameWebViewClient extends WebViewClient {
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Clearing loading first sets loaded, so the callJsFunction below is not dropped.
            setLoading(false);

            if (failedUrl == null) {
                // Reads the attributes of the pagshare meta tag and passes them to
                // PAG_JS.getShareInfo. The try/catch makes this a no-op when the tag or PAG_JS is
                // missing.
                view.loadUrl("javascript:try{window.PAG_JS.getShareInfo(document.head.querySelector('[name=pagshare]').getAttribute('url'), document.head.querySelector('[name=pagshare]').getAttribute('title'), document.head.querySelector('[name=pagshare]').getAttribute('image'), document.head.querySelector('[name=pagshare]').getAttribute('description'), document.head.querySelector('[name=pagshare]').getAttribute('shareWeiboPic'), document.head.querySelector('[name=pagshare]').getAttribute('shareWeiboPicThumb'))}catch(e){};");
                showWebView();
                callJsFunction("PAG_EVENT_onPageFinished");

                // Posted after callJsFunction's runnable, so the listener runs after
                // PAG_EVENT_onPageFinished is sent to the page.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageFinishedListener != null) {
                            pageFinishedListener.onPageFinished();
                        }
                    }
                });
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            // On API 18 and below, with the stored server flag android_load_flag at 0, a request
            // for path /socket.io/ ends the loading state before onPageFinished.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ServerInfo serverInfo = SharedPreferencesManager.INSTANCE
                        .getObject(SharedPreferencesManager.SharedPreferencesObject.SERVER_INFO, ServerInfo.class);
                if (serverInfo != null && serverInfo.getAndroid_load_flag() == 0) {
                    Uri uri = Uri.parse(url);
                    String path = uri.getPath();
                    if ("/socket.io/".equals(path)) {
                        setLoading(false);
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Incremented before setLoading, so the first page is seen as count 1.
            pageStartCount++;
            super.onPageStarted(view, url, favicon);
            setLoading(true);
            if (urlHandleListener != null) {
                urlHandleListener.onUrlStarted(url);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Loading is cleared before failedUrl is set, so the onPageFinished that may follow
            // skips its success steps.
            setLoading(false);
            showErrorPage(failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // talkingdata:action:label[:value]
            String lowercaseUrl = url.toLowerCase(Locale.SIMPLIFIED_CHINESE);
            if (lowercaseUrl.startsWith("talkingdata:")) {
                // Decoding comes before splitting, so encoded colons split too.
                // "talkingdata:trackEvent1:login:ok" gives action trackEvent1, label login, value
                // ok; with five or more segments value stays null.
                String decodedUrl = URLDecoder.decode(url);
                String[] segments = decodedUrl.split(":");
                // The URL is consumed (true) even when the sink is null, the URL is malformed or
                // the action is unknown.
                if (TalkingDataTracker.sink != null) {
                    if (segments == null || segments.length < 3) {
                        return true;
                    }
                    String action = segments[1];
                    String label = segments[2];
                    if ("trackPageBegin".equals(action)) {
                        TalkingDataTracker.sink.onPageBegin(label);
                    } else if ("trackPageEnd".equals(action)) {
                        TalkingDataTracker.sink.onPageEnd(label);
                    } else if ("trackEvent1".equals(action) || "trackEvent2".equals(action)) {
                        String value = null;
                        if (segments.length == 4) {
                            value = segments[3];
                        }
                        TalkingDataTracker.sink.onEvent(label, value);
                    }
                }
                return true;
            }

            // Other URLs go to the host listener first; true cancels the load.
            if (urlHandleListener != null && urlHandleListener.shouldHandleUrl(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
