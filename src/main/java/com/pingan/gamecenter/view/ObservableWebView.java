/*
 * A WebView that forwards each scroll change to one optional listener, passing the new and
 * previous vertical offsets and dropping the horizontal ones.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
    public interface WebViewScrollListener {
        public void onScrolled(int top, int oldTop);
    }

    private WebViewScrollListener scrollListener = null;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWebViewScrollListener(WebViewScrollListener l) {
        this.scrollListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after the superclass has handled the scroll; with no listener set, only WebView's
        // own handling runs.
        if (scrollListener != null) {
            scrollListener.onScrolled(t, oldt);
        }
    }
}
