/*
 * Each instance registers on the default EventBus when built and unregisters in destroy, so
 * destroy must be called or the bus keeps the view and its context reachable. The host sets the
 * chrome client with setHFWebCharomClient and may attach one scroll listener, which gets deltas
 * while scrolling and one zero-delta call after scrolling pauses.
 */
package com.pingan.anydoor.hybird.activity.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pingan.anydoor.library.hfcache.HFCacheWebView;
import com.pingan.anydoor.library.hybrid.HFHybridEvent;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.library.hybrid.HFNativeFunManager;
import com.pingan.anydoor.library.hybrid.HFWebChromeClientInterface;

import de.greenrobot.event.EventBus;

/**
 * The container's WebView: pages load through the offline cache (HFCacheWebView), the page's bridge
 * calls arrive through prompt() and go to HFNativeFunManager, and each HFHybridEvent result for this
 * WebView is delivered back to the page as "javascript:callback(result)".
 */
public class RYMManifestWebView extends HFCacheWebView {

    /** The scroll is reported as stopped (diffY 0) once no scroll came for this long. */
    private static final long SCROLL_STOP_DELAY = 150;

    /**
     * Null turns off both the delta reports and the stop report.
     */
    private OnCustomScrollChangeListener mScrollChangeListener;

    private final Runnable mScrollStopped = new Runnable() {
        @Override
        public void run() {
            if (mScrollChangeListener != null) {
                // Both diffs are 0, which marks this call as the stop report at the current
                // position.
                mScrollChangeListener.onScrollChanged(0, 0, getScrollX(), getScrollY());
            }
        }
    };

    public RYMManifestWebView(Context context) {
        super(context);
        // Every instance gets every HFHybridEvent; onEventMainThread keeps only those addressed to
        // this view.
        EventBus.getDefault().register(this);
    }

    public RYMManifestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EventBus.getDefault().register(this);
    }

    public void setHFWebViewUserAgent(String suffix) {
        // Appends to the current agent, so a second call adds the suffix twice.
        getSettings().setUserAgentString(getSettings().getUserAgentString() + suffix);
    }

    public void setHFWebCharomClient(final HFWebChromeClientInterface client) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                client.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                client.receiveTitle(title);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                // Every prompt() from the page is taken as a bridge call: HFNativeFunManager's
                // return text becomes prompt()'s value, and returning true suppresses the default
                // prompt dialog.
                result.confirm(HFNativeFunManager.callNativeFun(view, message));
                return true;
            }
        });
    }

    public void setOnCustomScroolChangeListener(OnCustomScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChanged(l - oldl, t - oldt, l, t);
            // Each scroll event moves the stop report back, so it fires 150 ms after the last one:
            // events at 0, 100 and 200 ms give one stop report at 350 ms.
            removeCallbacks(mScrollStopped);
            postDelayed(mScrollStopped, SCROLL_STOP_DELAY);
        }
    }

    /**
     * A bridge result for this WebView: 1001 goes to the page's success callback, any other code
     * to its fail callback, with the already wrapped argument list.
     */
    public void onEventMainThread(HFHybridEvent event) {
        HFJsCallbackParam param = event.getParam();
        // The target is named by the view's hashCode as text; events for other WebViews are
        // ignored.
        if (param == null || !String.valueOf(hashCode()).equals(param.getmWebview())) {
            return;
        }
        String callback = event.getEventId() == 1001 ? param.getSuccessCallback() : param.getFailCallback();
        if (!TextUtils.isEmpty(callback)) {
            // The result already holds its parentheses: callback "cb" with "({...})" loads
            // "javascript:cb({...})".
            superLoadUrl("javascript:" + callback + event.getResult());
        }
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        // Drops the pending stop report so it cannot reach the listener after teardown.
        removeCallbacks(mScrollStopped);
        super.destroy();
    }

    public interface OnCustomScrollChangeListener {
        void onScrollChanged(int diffX, int diffY, int nowX, int nowY);
    }
}
