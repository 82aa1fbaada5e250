/*
 * A WebView that, once an HFCache is attached, hands loadUrl and postUrl to that cache and
 * otherwise loads directly. The cache reaches the base WebView through superLoadUrl and
 * superPostUrl, because calling the overridden methods would route back into the cache. Each
 * constructor runs init, which enables JavaScript, turns off file access and removes three named
 * JavaScript interfaces. The back key moves back through history when possible.
 */
package com.pingan.anydoor.library.hfcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pingan.anydoor.library.hfcache.interfaces.HFCacheWebViewInterface;

/**
 * 缓存webview
 * 
 */
public class HFCacheWebView extends WebView implements
        HFCacheWebViewInterface
{
    private static final String TAG = "HFCacheWebView";
    private HFCache mHFCache = null;

    public HFCacheWebView(Context context)
    {
        super(context);
        init();
    }
    
    public HFCacheWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public HFCacheWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * This four-argument WebView constructor is not present on every API level, so the lint check
     * is suppressed.
     */
    @SuppressLint("NewApi")
    public HFCacheWebView(Context context, AttributeSet attrs, int defStyle, boolean b)
    {
        super(context, attrs, defStyle, b);
        init();
    }
    
    private void init()
    {
        // No cache is attached after construction, so loads go straight to WebView until
        // setHFCache is called.
        mHFCache = null;
        // 设置webview支持JavaScript
        WebSettings localWebSettings = getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setAllowFileAccess(false);
        fixLoopHole();
    }
    
    @Override
    public void loadUrl(String url)
    {
        if (null == mHFCache) {
            superLoadUrl(url);
        } else {
            // The cache receives this view so that it can finish the load itself through
            // superLoadUrl.
            mHFCache.loadUrl(this, url, true);
        }
    }

    @Override
    public void postUrl(String url, byte[] postData)
    {
        if (null == mHFCache) {
            superPostUrl(url, postData);
        } else {
            mHFCache.postUrl(this, url, true, postData);
        }
    }

    @Override
    public void setHFCache(HFCache hfCache)
    {
        mHFCache = hfCache;
    }

    @Override
    public HFCache getHFCache()
    {
        return mHFCache;
    }

    @Override
    public void superLoadUrl(String url)
    {
        // This calls WebView.loadUrl directly and skips the override above, which is what stops
        // the cache from recursing.
        super.loadUrl(url);
    }

    @Override
    public void superPostUrl(String url, byte[] postData)
    {
        super.postUrl(url, postData);
    }

    public void clearWebViewCache()
    {
        super.clearCache(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back consumes the key only when history moved back. Otherwise WebView's default handling
        // decides.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        	return backHistory()||super.onKeyDown(keyCode,event);
        else
        	return super.onKeyDown(keyCode,event);
    }

    public boolean backHistory()
    {
        if (super.canGoBack()) {
            super.goBack();
            return true;
        }
        return false;
    }
    
    /**
     * 修复漏洞
     */
    public void fixLoopHole(){
        // removeJavascriptInterface exists only from API 11, which is why the calls are guarded by
        // this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            super.removeJavascriptInterface("accessibility");
            super.removeJavascriptInterface("accessibilityTraversal");
            super.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }
}
