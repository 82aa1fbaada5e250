/*
 * Drives a cacheable WebView screen: the constructor reads the redirect URL and plugin from the
 * launch intent, prepares the WebView helper, registers the hijack receiver and subscribes to
 * EventBus, and destroy undoes each of these. loadPage picks the redirect URL, a bad-network URL
 * or the plugin URL, and posts SSO parameters when the plugin needs login. Most runtime changes
 * arrive as WebViewBusEvents in onEventMainThread, which fill shared fields such as currentUrl,
 * pageTitle, shareParams, trackingParams and the back-intercept callback; title, sharing,
 * back-press and close-tracking methods then read them. The activity must forward onPause,
 * onResume, onFinish and destroy for the login-hijack broadcast and the pending plugin-data
 * request to work.
 */
package com.pingan.anydoor.hybird.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybird.activity.view.RYMManifestWebView;
import com.pingan.anydoor.hybird.bridge.ADH5IfCommon;
import com.pingan.anydoor.hybird.bridge.ADH5IfManager;
import com.pingan.anydoor.hybird.model.pluginad.PluginAdInfo;
import com.pingan.anydoor.hybird.model.pluginad.TuchaoInfo;
import com.pingan.anydoor.hybird.receiver.HijackReceiver;
import com.pingan.anydoor.hybird.utils.PluginAdManager;
import com.pingan.anydoor.hybird.utils.WebViewHelper;
import com.pingan.anydoor.hybird.utils.PluginCallbackHelper;
import com.pingan.anydoor.hybird.utils.WebViewUtils;
import com.pingan.anydoor.hybird.utils.WebViewActivityFinder;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFHybridEvent;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.PAAnydoorLocationManager;
import com.pingan.anydoor.sdk.common.eventbus.WebViewBusEvent;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.bizmsg.ADCommonBusinessManager;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginLoginManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.plugin.utils.OpenAppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CacheWebViewPresenter extends BasePresenter<CacheableWebViewActivity> {
    public static boolean enabled;
    private String redirectUrl;
    public PluginInfo plugin;
    private WebViewHelper webViewHelper;
    /**
     * Set by onFinish and cleared by onResume; while true, onPause does not send the hijack
     * broadcast.
     */
    private boolean finishing = false;
    private HijackReceiver hijackReceiver;
    private String customTitle;
    private String pageTitle;
    private boolean loginRedirect; // 登录页面被劫持标志

    // H5 页面顶部返回键拦截回调标志
    private HFJsCallbackParam jsCallbackParam;

    // 等待插件数据返回的H5回调
    private HFJsCallbackParam pendingCallback;
    /**
     * Keyed by the WebView's original URL at the time a title event arrives; read back by
     * getOriginalUrlTitle.
     */
    private Map<String, String> titlesByUrl = new HashMap<>();

    /**
     * Changed only by page-start events for a new, non-blank URL; loadPage and retryLoad reset it
     * to null so the next start event is not dropped as a repeat.
     */
    private String currentUrl;

    /**
     * Built from a share-data event and cleared on every page-finish event, so it only reflects
     * share data sent after the last finish.
     */
    public Map<String, String> shareParams;

    /**
     * Supplied by the H5 page through a bus event; trackClose adds keys to this same map.
     */
    private HashMap<String, String> trackingParams;
    /**
     * When "y" in any case, a back press goes to jsCallbackParam instead of WebView history.
     */
    private String backIntercept;

    /**
     * init runs at once, so the activity must already have its intent and WebView ready.
     */
    public CacheWebViewPresenter(CacheableWebViewActivity activity) {
        super(activity);
        init();
    }

    /**
     * Set by bus event 87. A value of "1" makes onPause open the QR scanner page.
     */
    private String spxPosition = "0"; // 外面传入的toolBar属性

    /**
     * A wrong extra type or other failure is only logged; fields that were not yet assigned keep
     * their previous values.
     */
    public void readIntent(Intent intent) {
        try {
            redirectUrl = intent.getStringExtra("redirectUrl");
            plugin = (PluginInfo) intent.getSerializableExtra("plugin");
        } catch (Exception e) {
            Logger.e("CacheWebViewPresetor", e.toString());
        }
    }

    /**
     * Receiver and EventBus registration here are paired with the unregister calls in destroy, so
     * each presenter should be destroyed exactly once.
     */
    private void init() {
        readIntent(getView().getIntent());
        webViewHelper = new WebViewHelper((RYMManifestWebView) getView().getWebview(), getView());
        webViewHelper.initWebview();

        // webview启动拦截服务的广播
        hijackReceiver = new HijackReceiver();
        IntentFilter filter = new IntentFilter("RYM_INTENT_HIJACK");
        getView().registerReceiver(hijackReceiver, filter);

        // 表明对象需要注册，才能接收事件
        EventBus.getDefault().register(this);
        WebViewHelper.setConfigCallback((WindowManager) getView().getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE));
    }

    public void destroy() {
        webViewHelper.releaseWebView();
        List<String> subPluingList = ADPluginManager.getSubPluginUidList();
        // Only plugins in the sub-plugin list get their business data updated when the screen is
        // destroyed.
        if (plugin != null && subPluingList.contains(plugin.pluginUid)) {
            // 二级插件为积累统计
            ADCommonBusinessManager.getInstance().updateBizData(plugin.pluginUid);
        }

        // 等待回调的bridge返回
        if (pendingCallback != null) {
            PluginCallbackHelper.cancelPending("", getView(), null);
        }
        EventBus.getDefault().unregister(this);
        plugin = null;
        redirectUrl = null;
        getView().unregisterReceiver(hijackReceiver);
        // Clears listeners held by shared managers so they no longer call back into this closing
        // screen.
        PAAnydoorLocationManager.getInstance().setUpdateLocationListener(null);
        ADH5IfCommon.setLoadingControlListener(null);
        WebViewHelper.setConfigCallback(null);
    }

    public void onPause() {
        //取外面传的toolBar属性值,当取值为1时，默认打开二维码扫描界面
        if ("1".equals(spxPosition)) {
            // Posted to the WebView's queue, so goQr runs after the current message rather than
            // inside onPause.
            getView().getWebview().post(new Runnable() {
                @Override
                public void run() {
                    getView().getWebview().loadUrl("javascript:goQr()");
                }
            });
        }

        // 未结束且进入了登录页时，发送拦截广播
        if (!finishing && loginRedirect) {
            getView().sendBroadcast(new Intent("RYM_INTENT_HIJACK"));
        }
    }

    public PluginInfo getPluginInfo() {
        return plugin;
    }

    public void onFinish() {
        finishing = true;
    }

    /**
     * Re-sends the plugin-data request for the stored callback on each resume, so a request
     * waiting while the screen was away is answered on return.
     */
    public void onResume() {
        if (pendingCallback != null) {
            notifyCallback();
        }
        webViewHelper.delDownloadFile();
        // Clears the flag so a later pause can broadcast again if a finish did not complete.
        finishing = false;
    }

    public void loadPage() {
        currentUrl = null;
        String url = null;
        // redirectUrl wins; otherwise the bad-network URL is used only when it is non-empty and
        // the network is not fast. Example: slow network with a bad-network URL set loads that
        // URL; fast network loads plugin.url.
        if (!TextUtils.isEmpty(redirectUrl)) {
            url = redirectUrl;
        } else {
            if (plugin != null) {
                url = plugin.getUrl4BadNetwork();
                if (TextUtils.isEmpty(url) || Tools.isFastNetwork(getView())) {
                    url = plugin.url;
                }
            }
        }

        // With needLogin "Y" or "H", this branch always returns, so plain loadUrl below is never
        // reached, even when postData is null or an exception occurs.
        if (!TextUtils.isEmpty(url) && plugin != null) {
            String needLogin = plugin.needLogin;
            if (("Y".equalsIgnoreCase(needLogin) || "H".equalsIgnoreCase(needLogin))) {
                String postData = WebViewUtils.buildSsoParams();
                Logger.d("CacheWebViewPresenter", "postdata=" + postData);
                try {
                    if (postData != null) {
                        // If the URL is handled as an intent, the activity closes instead of
                        // loading the page.
                        boolean isIntentUrl = WebViewUtils.handlePluginUrl(url, plugin);
                        if (!isIntentUrl) {
                            // SSO parameters go out as a POST body encoded in UTF-8.
                            getView().getWebview().postUrl(url, postData.getBytes("UTF-8"));
                        } else {
                            getView().finishActivty();
                        }
                        return;
                    }
                } catch (Exception e) {
                    Logger.e("adrWebview", e.toString());
                    return;
                }
                return;
            }
        }

        if (getView().getWebview() != null && !TextUtils.isEmpty(url)) {
            getView().getWebview().loadUrl(url);
        }
    }

    public boolean isNewNavigation() {
        // True only when the plugin's navigation version equals "2", ignoring case.
        return plugin != null && "2".equalsIgnoreCase(plugin.getNavigationVersion());
    }

    public void retryLoad() {
        Logger.i("CacheWebViewPresenter", "WebView RETRY page ");
        // Reset so the page-start event for the retried URL is not skipped as a repeat.
        currentUrl = null;
        if (Tools.isNetworkAvailable(getView())) {
            // Reloading about:blank would only reload the blank page, so the URL kept in the
            // WebView's tag is loaded instead; the tag must hold a String.
            if (getView().getWebview().getUrl() != null
                    && getView().getWebview().getUrl().equalsIgnoreCase("about:blank")) {
                getView().getWebview().loadUrl((String) getView().getWebview().getTag());
            } else {
                getView().getWebview().reload();
            }
        } else {
            Toast.makeText(getView(), "请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean handleBackPressed() {
        // TalkingData
        Map<String, String> map = new HashMap<>();
        // The tracking record is sent on every back press, including intercepted ones.
        map.put("PageURL", currentUrl);
        TDManager.setTalkingData("新导航", "返回", map);

        if ("y".equalsIgnoreCase(backIntercept)) {
            // Consumes the back press and hands an empty payload to the H5 callback; the WebView
            // history is not touched.
            ADH5IfManager.postEventObject(jsCallbackParam, 1001, "");
            return true;
        }

        return webViewHelper.webviewGoBack(getView());
    }

    /**
     * 个人中心
     */
    public void openPersonalCenter() {
        List<PluginInfo> personalPlugins = ADPluginManager.getPersonalPlugins();
        if (personalPlugins == null) {
            return;
        }
        PluginInfo plugin = null;
        String url = null;
        String pluginId = null;
        // The loop does not break, so if several of these UIDs are present the last match in the
        // list is opened.
        for (PluginInfo p : personalPlugins) {
            if ("PA01100000000_02_RYMGRZX".equals(p.getPluginUid())
                    || "PA01100000000_02_GRZX_F".equals(p.getPluginUid())
                    || "PA01100000000_02_GRZX".equals(p.getPluginUid())) {
                url = p.getUrl();
                pluginId = p.getPluginUid();
                plugin = p;
            }
        }
        if (plugin == null) {
            return;
        }
        Logger.i("CacheWebViewPresenter", "点击个人中心 url = " + url + " ####  pluginId = " + pluginId);
        TDManager.addRecordData(plugin);
        ADOpenPluginManager.getInstance().openPlugin(plugin);
    }

    /**
     * 展示分享图标
     *
     * @param isPopup 是否是点击横线展开的
     */
    public boolean isShareable(boolean isPopup) {
        // Plugins that do not need login are always shareable; login plugins are shareable in the
        // popup, otherwise only with valid share data. Example: needLogin "N" returns true even
        // with no share data.
        if (plugin == null) {
            return false;
        }
        boolean visible = true;
        final String needLogin = plugin.needLogin;
        if ("Y".equalsIgnoreCase(needLogin)
                || "H".equalsIgnoreCase(needLogin)) {
            if (isPopup) {
                return visible;
            }
            visible = isShareMessageValid(shareParams);
        }
        return visible;
    }

    /**
     * 判断分享内容是否有效
     */
    public boolean isShareMessageValid(Map<String, String> shareParams) {
        if (shareParams == null || shareParams.size() == 0) {
            return false;
        }

        boolean bFlag = false;

        // messageType must be an integer string. A missing or non-numeric value makes the share
        // data invalid.
        int messageType;
        try {
            // A missing messageType gives parseInt(null), which also throws NumberFormatException,
            // so the data counts as invalid.
            messageType = Integer.parseInt(shareParams.get("messageType"));
        } catch (NumberFormatException e) {
            return false;
        }
        // Rules per type: 1 needs content under 140 chars; 2 and 3 need imageUrl; 4 needs url,
        // title under 128 chars and 512 bytes, content under 512 chars and 1024 bytes; other types
        // fail.
        switch (messageType) {
            case 1:
                if (shareParams.get("content") != null && shareParams.get("content").toCharArray().length < 140) {
                    bFlag = true;
                }
                break;
            case 2:
                if (shareParams.get("imageUrl") != null) {
                    bFlag = true;
                }
                break;
            case 3:
                if (shareParams.get("imageUrl") != null) {
                    bFlag = true;
                }
                break;
            case 4:
                // Both limits apply because getBytes uses the default charset, UTF-8 on Android.
                // Example: a 127-character Chinese title is 381 bytes and passes; 128 characters
                // fails the character limit.
                if (shareParams.get("url") != null && shareParams.get("title") != null
                        && shareParams.get("title").toCharArray().length < 128
                        && shareParams.get("title").getBytes().length < 512 && shareParams.get("content") != null
                        && shareParams.get("content").toCharArray().length < 512
                        && shareParams.get("content").getBytes().length < 1024) {
                    bFlag = true;
                }
                break;
            default:
                break;
        }

        return bFlag;
    }

    /**
     * 获取插件的吐槽id
     */
    public TuchaoInfo getTuchaoInfo() {
        List<TuchaoInfo> list = PluginAdManager.getInstance().getmTucaoList();
        // Returns the first entry whose plugin id equals the current plugin UID, or null with no
        // plugin or list.
        if (list != null && plugin != null && plugin.pluginUid != null)
            for (TuchaoInfo ti : list) {
                if (plugin.pluginUid.equals(ti.getPluginId())) {
                    return ti;
                }
            }
        return null;
    }

    /**
     * 获取配置的广告id
     */
    public PluginAdInfo getPluginAdInfo() {
        if (plugin == null) {
            return null;
        }
        Logger.i("pluginAdTest", "插件id = " + plugin.pluginUid);
        List<PluginAdInfo> list = PluginAdManager.getInstance().getmPluginAdList();
        if (list != null && plugin != null && plugin.pluginUid != null)
            for (PluginAdInfo ti : list) {
                if (plugin.pluginUid.equals(ti.getPluginId())) {
                    Logger.i("pluginAdTest", "找到了配置的广告信息:" + ti.toString());
                    // The first matching ad is not returned as is; preDealPluginAd receives it
                    // with the current URL and its result is returned.
                    return PluginAdManager.getInstance().preDealPluginAd(ti, plugin, getView(), currentUrl);
                }
            }
        Logger.i("pluginAdTest", "没找到广告信息");
        return null;
    }

    public String getDisplayPositionUrl() {
        return PluginAdManager.getInstance().getDisplayPositionUrl();
    }

    public boolean hasPlugin() {
        return plugin != null;
    }

    /**
     * 获取标题,10个汉字长度
     */
    public String getShortTitle() {
        // The resolved title is used first, then the title the H5 page sent. Example: a
        // 12-character title becomes its first 10 characters plus "...".
        String title = resolveTitle();
        if (TextUtils.isEmpty(title)) {
            title = pageTitle;
        }

        if (TextUtils.isEmpty(title)) {
            return "";
        } else {
            if (title.length() > 10) {
                return title.substring(0, 10) + "...";
            }
            else {
                return title;
            }
        }
    }

    /**
     * 动态拿到title
     */
    private String resolveTitle() {
        // Priority: custom title unless it is the not-found text; then the plugin title when the
        // WebView title is empty, a URL, part of the page URL or the not-found text; otherwise the
        // WebView title.
        String title = "";
        if (!TextUtils.isEmpty(customTitle) && !customTitle.equals("找不到网页")) {
            title = customTitle;
        }
        else if (plugin != null && (TextUtils.isEmpty(getView().getWebview().getTitle())
                || getView().getWebview().getTitle().startsWith("http://")
                || getView().getWebview().getTitle().startsWith("https://")
                || (getView().getWebview().getUrl() != null && getView().getWebview().getUrl().contains(
                        getView().getWebview().getTitle())) || getView().getWebview().getTitle().equals("找不到网页"))) {
            title = plugin.getTitle();
        }
        else {
            title = getView().getWebview().getTitle();
        }
        return title;
    }

    /**
     * Type "3" opens the URL as H5; "1" opens the target plugin and falls back to H5; "0" launches
     * an app by URI and falls back to the app's H5 URL; "2" adds the spitslotId parameter. Other
     * types only record the click.
     */
    public void handleFloatingClick(final TuchaoInfo tucaoInfo) {
        String url = tucaoInfo.getOpenURL();
        String BuoyName = tucaoInfo.getBuoyName();//标题 名称

        HashMap<String, String> map = new HashMap<>();
        map.put("Pluginid", tucaoInfo.getPluginId());
        map.put("targetPluginid", tucaoInfo.getTargetId());
        map.put("floatID", tucaoInfo.getBuoyId());
        TDManager.setTalkingData("插件浮动磁贴", "插件浮动磁贴点击", map); //吐槽点击事件

        if ("3".equals(tucaoInfo.getType())) { //跳转h5
            WebViewActivityFinder.startWebViewActivity(url, BuoyName, tucaoInfo.getTargetId());
        }
        else if ("1".equals(tucaoInfo.getType())) {
            boolean openPlugin = ADOpenPluginManager.getInstance().openPlugin(tucaoInfo.getTargetId());
            if (!openPlugin) {
                WebViewActivityFinder.startWebViewActivity(tucaoInfo.getOpenURL(), tucaoInfo.getBuoyName(),
                        tucaoInfo.getTargetId());
            }
        }
        else if ("0".equals(tucaoInfo.getType())) {
            boolean appavail = OpenAppUtil.launchAppByUri(getView(), tucaoInfo.getOpenURL());
            if (!appavail) {
                WebViewActivityFinder.startWebViewActivity(tucaoInfo.getAppH5Url(), tucaoInfo.getBuoyName(),
                        tucaoInfo.getTargetId());
            }
        }
        else if ("2".equals(tucaoInfo.getType())) {
            // Example: a URL "a/b" becomes "a/b?spitslotId=" plus the target id; "a/b?c=1" gets
            // "&spitslotId=" appended instead.
            url = url + (url.contains("?") ? "&spitslotId=" : "?spitslotId=") + tucaoInfo.getTargetId();
            WebViewActivityFinder.startWebViewActivity(url, BuoyName, tucaoInfo.getTargetId());
        }
    }

    /**
     * 用来执行关闭插件内容所需的内容追踪
     */
    public void trackClose() {
        if (plugin == null || getView() == null) {
            return;
        }
        Map<String, String> map = null;
        // When the H5 page supplied tracking data, that map is updated in place and reused, and an
        // extra close record with a null map is sent.
        if (trackingParams != null && trackingParams.size() > 0) {
            //get && modify
            trackingParams.put("Pluginid", plugin.pluginUid);
            trackingParams.put("PageURL", currentUrl);
            TDManager.setTalkingData("插件内容页", "关闭按钮", trackingParams);

            map = null;
            TDManager.setTalkingData("新导航", "关闭", map);
        }
        else {
            map = new HashMap<>();
            map.put("Pluginid", plugin.pluginUid);
            map.put("PageURL", currentUrl);
            TDManager.setTalkingData("插件内容页", "关闭按钮", map);
        }

        //如果是广告插件
        if (plugin != null && "PA01100000000_02_AD".equals(plugin.pluginUid)) {
            map = new HashMap<>();
            map.put("Pluginid", plugin.pluginUid);
            TDManager.setTalkingData("广告位", "广告关闭", map);
        }
    }

    public String getOriginalUrlTitle() {
        // Null when no title event was recorded for the current original URL.
        return this.titlesByUrl.get(getView().getWebview().getOriginalUrl());
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setCustomTitle(String title) {
        this.customTitle = title;
    }

    /**
     * 处理WebView总线事件
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(WebViewBusEvent event) {

        // 如果关注的是其它WebView，则直接返回
        if (event.getmWebview() != null && !event.getmWebview().equals("" + getView().getWebview().hashCode())) {
            // Events tagged with another WebView's hash-code string are ignored; untagged events
            // are handled by every presenter listening.
            return;
        }

        // EventBus delivers onEventMainThread on the main thread, so WebView calls here are made
        // from that thread.
        switch (event.getType()) {
            case WebViewBusEvent.EVENT_CLOSE_WEBVIEW:
                getView().finishActivty();
                break;
            case WebViewBusEvent.EVENT_WEBVIEW_RETRY:
                retryLoad();
                break;
            case WebViewBusEvent.EVENT_WEBVIEW_SETTING:
                openSettings();
                break;
            case WebViewBusEvent.WEBVIEW_LOADURL:
                getView().getWebview().loadUrl((String) event.getParam());
                break;
            case WebViewBusEvent.EVENT_ON_START:
                //是否进入了H5登录页
                String loginIdentifier = ADPluginLoginManager.getH5LoginURL();
                // The login check runs before the blank and repeat returns below, so loginRedirect
                // is updated for every start event.
                String loginPath = event.getParam().toString();
                loginRedirect = loginIdentifier != null && loginPath.contains(loginIdentifier);

                String url = event.getParam().toString();
                if (url.equals("about:blank")) {
                    // This returns from the whole handler, not just the switch.
                    return;
                }

                //add合法性处理逻辑，goBackOrForward后跳同一个界面
                if (url.equals(currentUrl)) {
                    return;
                }
                // Stored only for a new URL, so onPageStart is not repeated for the same page.
                currentUrl = url;
                getView().onPageStart(currentUrl);

                break;
            case WebViewBusEvent.EVENT_ON_FINISHED:
                getView().onPageFinish();
                // Share data is dropped on every page finish; a new share-data event is needed to
                // share the next page.
                if (shareParams != null) {
                    shareParams.clear();
                    shareParams = null;
                }
                break;
            case WebViewBusEvent.EVENT_ON_RECEIVE_ERROR: {
                String errorUrl = (String) event.getParam();
                if (errorUrl != null) {
                    // An error URL that handlePluginUrl accepts closes the screen; otherwise the
                    // error page is shown with the event's int code.
                    if (WebViewUtils.handlePluginUrl(errorUrl, plugin)) {
                        getView().finishActivty();
                    } else {
                        getView().onPageError(event.getIntParam());
                    }
                }
                break;
            }
            case WebViewBusEvent.EVENT_ON_RECEIVE_SSL_ERROR:
                // The parameter must be a numeric string or parseInt throws.
                getView().onPageError(Integer.parseInt(event.getParam().toString()));
                getView().getWebview().stopLoading();
                break;
            case 49:
                getView().finishActivty();
                break;
            case WebViewBusEvent.EVENT_WEBVIEW_GOBACK_FORWARD:
                getView().getWebview().goBackOrForward((Integer) event.getParam());
                break;
            case WebViewBusEvent.EVENT_SHOW_VOICE_VIEW:
                // The callback is kept after the request, so onResume sends the request again.
                pendingCallback = (HFJsCallbackParam) event.getParam();
                notifyCallback();
                break;
            case WebViewBusEvent.EVENT_GET_H5_TALKINGDATA:
                // Other parameter types are ignored and the previous tracking map stays.
                if (event.getParam() instanceof HashMap) {
                    trackingParams = (HashMap<String, String>) event.getParam();
                }
                break;
            case WebViewBusEvent.EVENT_PAANYDOOR_SET_GOBACK_POSITION:
                spxPosition = (String) event.getParam();
                Logger.i("CacheWebViewPresenter", "-------->spxPosition=" + spxPosition);
                break;
            case WebViewBusEvent.EVENT_SET_WEBVIEW_CONTENT:
                String pageTitleData = (String) event.getParam();
                String title2 = "";
                try {
                    JSONObject jsonObjectPT = new JSONObject(pageTitleData);
                    title2 = jsonObjectPT.getString("title");
                    String webView = jsonObjectPT.getString("webview");
                    // Applied only when the event's webview field matches this WebView's toString.
                    // Example: a 60-character title is cut to its first 48.
                    if (null != title2 && !"".equals(title2) && getView().getWebview().toString().equals(webView)) {
                        pageTitle = title2.substring(0, title2.length() <= 48 ? title2.length() : 48);
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }
                break;
            case WebViewBusEvent.Event_TAKE_OVER_BACK_MENU:
                jsCallbackParam = (HFJsCallbackParam) event.getParam();
                backIntercept = event.getStrParam();
                break;
            case WebViewBusEvent.EVENT_SET_WEBTITLE_URL: {
                String titleData = (String) event.getParam();
                try {
                    String title = new JSONObject(titleData).getString("title");
                    // Keyed by the original URL at the moment the event arrives, not by the page
                    // that sent it.
                    titlesByUrl.put(getView().getWebview().getOriginalUrl(), title);
                } catch (Exception e) {
                    Logger.e(e);
                }
                break;
            }
            case WebViewBusEvent.EVENT_SET_WEB_SHARE_DATA: {
                String shareData = (String) event.getParam();
                try {
                    // 分享内容以JSON字符串的形式放在title字段里
                    String shareJson = new JSONObject(shareData).getString("title");
                    JSONObject shareObject = new JSONObject(shareJson);
                    String shareTitle = shareObject.getString("title");
                    String shareUrl = shareObject.getString("url");
                    String messageType = shareObject.getString("messageType");
                    String imageUrl = shareObject.getString("imageUrl");
                    String content = shareObject.getString("content");
                    shareParams = new HashMap<>();
                    shareParams.put("title", shareTitle);
                    shareParams.put("url", shareUrl);
                    shareParams.put("messageType", messageType);
                    shareParams.put("imageUrl", imageUrl);
                    shareParams.put("content", content);
                } catch (Exception e) {
                    Logger.e(e);
                }
                break;
            }
            case 110: // 投诉功能
                HFJsCallbackParam callbackParam1 = (HFJsCallbackParam) event.getParam();
                // The result is posted back to the H5 callback as 1001 on success and 1002 on
                // failure.
                PluginCallbackHelper.openComplainPage("", getView(), new IModuleCallback() {
                    @Override
                    public void callback(boolean isSuccess, String returnJsonStr) {
                        if (isSuccess) {
                            HFHybridEvent msg = new HFHybridEvent(callbackParam1, 1001, returnJsonStr);
                            EventBus.getDefault().post(msg);
                        }
                        else {
                            HFHybridEvent msg = new HFHybridEvent(callbackParam1, 1002, returnJsonStr);
                            EventBus.getDefault().post(msg);
                        }
                    }
                });
                break;
            case 120:// 显示智能助手
                PluginCallbackHelper.showAssistant("", getView(), null);
                break;
            case 150:// 修改小助手
                PluginCallbackHelper.changeAssistant(String.valueOf(event.getParam()), getView(), null);
                break;
            default:
                break;
        }
    }//onEventMainThread


    public void openAdPage(PluginAdInfo pluginAdInfo) {

        PluginAdManager.getInstance().openAdPage(pluginAdInfo, getView(), plugin, currentUrl);
    }

    private void openSettings() {
        final Intent settings = new Intent(Settings.ACTION_SETTINGS);
        settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolveActivity first avoids an ActivityNotFoundException on devices without a
        // settings screen.
        if (settings.resolveActivity(getView().getPackageManager()) != null) {
            getView().startActivity(settings);
        }
        else {
            Logger.e("WebView", "机型不支持打开设置界面！");
        }
    }

    private void notifyCallback() {
        if (pendingCallback != null) {
            // String.valueOf covers both a null plugin and a null pluginUid.
            PluginCallbackHelper.requestPluginData(String.valueOf(plugin != null ? plugin.pluginUid : null), getView(), new IModuleCallback() {
                @Override
                public void callback(boolean isSuccess, String returnJsonStr) {
                    if (isSuccess) {
                        // pendingCallback is read when the result arrives, so a callback stored in
                        // the meantime receives this result.
                        HFHybridEvent msg = new HFHybridEvent(pendingCallback, 1001, returnJsonStr);
                        EventBus.getDefault().post(msg);
                    }
                    else {
                        HFHybridEvent msg = new HFHybridEvent(pendingCallback, 1002, returnJsonStr);
                        EventBus.getDefault().post(msg);
                    }
                }
            });
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

}
