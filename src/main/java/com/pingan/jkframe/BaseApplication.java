/*
 * Fixes the startup order for apps built on the framework. onCreate is final: it records display
 * metrics, loads the API metadata and names the cache directory after the base URL, and only then
 * calls the subclass's initApp.
 */
package com.pingan.jkframe;

import android.app.Application;

import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.util.CacheDirManager;
import com.pingan.jkframe.util.DisplayUtil;
import com.pingan.jkframe.util.StringUtil;

/**
 * JKFrame的Application必须继承此类
 *
 */
public abstract class BaseApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        // 获取屏幕分辨率
        DisplayUtil.initDisplayMetrics(this);
        // 加载底层API列表
        ApiMetaRegistry.loadMetas(this, null);
        // The URL is made to end with a slash before it names the cache directory, e.g. "a/b"
        // becomes "a/b/". When StringUtil.isEmpty reports the URL empty, the cache name is left
        // unset.
        String url = getBaseUrl();
        if (!StringUtil.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url += "/";
            }
            CacheDirManager.setCacheDirName(url);
        }
        initApp();
    }

    protected abstract String getBaseUrl();
    /**
     * 初始化APP
     */
    protected abstract void initApp();
}
