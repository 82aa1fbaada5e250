/*
 * WebViewClient for the cacheable container: serves requests from an HFCache when one is set,
 * sends non-web schemes to the module route or to other apps, injects page-data scripts after each
 * load, and reports start, finish and error states as WebViewBusEvents tagged with the WebView's
 * hash code. onPageStarted records the start time that classifyError later compares against.
 */
package com.pingan.anydoor.hybird.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.anydoor.hybird.H5ContainerModule;
import com.pingan.anydoor.hybird.utils.WebViewHelper;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hfcache.HFCache;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheWebViewClientInterface;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.eventbus.WebViewBusEvent;
import com.pingan.anydoor.sdk.common.utils.Tools;

public class CacheableWebViewClient extends WebViewClient implements HFCacheWebViewClientInterface {
	private static String TAG = "RYMWebViewClient";

	private HFCache cache;
	
	private long lastPageStartTime;
	
    private Context context = null;
    
    /**
     * Used to launch external intents and for the network check in classifyError; while it is
     * null, non-web URLs other than anydoorsdk ones fall through to the default handling.
     */
    public void setContext(Context context) {
    	this.context = context;
    }
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String uri) {
        
    	//	这里应当拦截到当前要加载的uri了，注意这里发出的uri也包括所有图片等资源文件
    	Logger.d(TAG, "拦截到 uri：" + uri);
    	
    	// Called for every resource, images included; without a cache the default response is
    	// used.
    	if (null != cache) {
    		return cache.shouldInterceptRequest(view, uri);
    	}else{
    		
    		return super.shouldInterceptRequest(view, uri);
    	}

    }
    
    @Override  
    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
		Logger.i(TAG, "url===>>" + url);
        // A null URL is treated as empty so the startsWith checks below cannot throw.
        if(url==null){
        	url = "";
        }
        // Any URL ending in ".pdf" is loaded into this same view and the default handling is
        // skipped.
        if(isPdfUrl(url)){  
        	view.loadUrl(url);
        	return true;
        }   
        // Schemes other than http(s), e.g. "tel:", go elsewhere: "anydoorsdk" URLs to the module
        // route once H5ContainerModule has been initialized, the rest to an ACTION_VIEW intent.
        if(!url.startsWith("http") && !url.startsWith("https")) {
            if(url.startsWith("anydoorsdk") && H5ContainerModule.getInstance().getRoute() != null){
                H5ContainerModule.getInstance().getRoute().postEvent(url, context, null);
                return true;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context != null) {
                try {
                    // If no app handles the intent, the exception is logged and the URL is still
                    // reported as handled.
                    context.startActivity(intent);
                } catch (Exception e) {
					Logger.e(e);
					return true;
				}
				return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

	@Override
	public void onPageFinished(WebView view, String url) {

		// Each script passes a JSON command to prompt(): the html element text, the page title,
		// the first image's src and the shareAnyDoor element's data-share value, each tagged with
		// view.toString().
		String info = "JSON.stringify({\"method\":\"setHtmlContent\",\"types\":[\"string\",\"string\",\"string\"],\"args\":[\"\",\"\",{\"title\":document.getElementsByTagName('html')[0].innerText,\"webview\":\"" + view.toString() + "\"}]})";
		view.loadUrl("javascript:var s = prompt(" + info + ")");
		String infotitle = "JSON.stringify({\"method\":\"setHtmlWebtitle\",\"types\":[\"string\",\"string\",\"string\"],\"args\":[\"\",\"\",{\"title\":document.getElementsByTagName('title')[0].innerText,\"webview\":\"" + view.toString() + "\"}]})";
		view.loadUrl("javascript:var s = prompt(" + infotitle + ")");
		String infoimgURL = "JSON.stringify({\"method\":\"setHtmlWebUrl\",\"types\":[\"string\",\"string\",\"string\"],\"args\":[\"\",\"\",{\"title\":document.getElementsByTagName('img')[0].src,\"webview\":\"" + view.toString() + "\"}]})";
		view.loadUrl("javascript:var s = prompt(" + infoimgURL + ")");
		String infotitleString = "JSON.stringify({\"method\":\"setH5ShareData\",\"types\":[\"string\",\"string\",\"string\"],\"args\":[\"\",\"\",{\"title\":document.getElementById('shareAnyDoor').dataset.share,\"webview\":\"" + view.toString() + "\"}]})";
		view.loadUrl("javascript:var s = prompt(" + infotitleString + ")");

		super.onPageFinished(view, url);
		Logger.i(TAG, "onPageFinished====》");
		
		// Listeners tell views apart by the hash code string, not by the toString value used in
		// the scripts above.
		final WebViewBusEvent event = new WebViewBusEvent(WebViewBusEvent.EVENT_ON_FINISHED,url);
		event.setmWebview("" + view.hashCode());
		EventBus.getDefault().post(event);;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Start time that classifyError reads to split host-lookup failures.
		lastPageStartTime = System.currentTimeMillis();
		Logger.i(TAG, "onPageStarted====》" +url);
		WebViewHelper.onPageStarted(view);
		WebViewBusEvent event = new WebViewBusEvent(WebViewBusEvent.EVENT_ON_START,url);
		event.setmWebview("" + view.hashCode());
		EventBus.getDefault().post(event);;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		WebViewBusEvent event = new WebViewBusEvent(WebViewBusEvent.EVENT_ON_RECEIVE_ERROR,failingUrl,classifyError(errorCode));
		event.setmWebview("" + view.hashCode());
		EventBus.getDefault().post(event);;
		Logger.i(TAG, "onReceivedError====》code=" +errorCode);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		Logger.i(TAG, "onReceivedSslError");
		// In "prd" the load is cancelled and listeners get an SSL error event with code 3; in any
		// other environment the handler proceeds and loading continues.
		if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
			handler.cancel();
			WebViewBusEvent event = new WebViewBusEvent(WebViewBusEvent.EVENT_ON_RECEIVE_SSL_ERROR,3);
			event.setmWebview("" + view.hashCode());
			EventBus.getDefault().post(event);
		}else {
			handler.proceed();
		}
	}
    
    /**
     * 是否是PDF链接
     * @param url
     * @return
     */
	private boolean isPdfUrl(String url) {
		if (url != null)
			return url.endsWith(".pdf");
		else {
			return false;
		}
	}
	
	/**
	 * Maps a WebView error to 5 when no network is available, otherwise to 1 or 2; e.g. with
	 * network, ERROR_HOST_LOOKUP 2500 ms after onPageStarted gives 1, the same error after 800 ms
	 * gives 2, and ERROR_TIMEOUT gives 1.
	 */
	private int classifyError(int errorCode){
		if (!Tools.isNetworkAvailable(context)) {
			return 5;
		}
		switch (errorCode) {
		case WebViewClient.ERROR_TIMEOUT:
			return 1;
		case WebViewClient.ERROR_HOST_LOOKUP:
			// 页面开始加载超过2000ms后才出现的域名解析失败
			if ((System.currentTimeMillis() - lastPageStartTime) > 2000) {
				return 1;
			}
			return 2;
		default:
			return 2;
		}
	}
    
	@Override
	public void setHFCache(HFCache cache) {
		this.cache = cache;
	}

	@Override
	public HFCache getHFCache() {
		return this.cache;
	}

}
