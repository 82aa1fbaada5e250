/*
 * Hosts the game hall web page and passes calls from its JavaScript to a JsCallback supplied by
 * the host. The hall URL is the registered GameHallUrl meta URL followed by query parameters built
 * from the app name, the GameCenterManager channel id and the package version code. onInit
 * registers an anonymous GameCenterJavaScriptInterface subclass. All of its bridge methods except
 * getAnydoorSwitch post their work to the view's thread and then call the listener, and each one
 * does nothing when no listener is set. setAppName must be called before getGameHallUrl for the
 * app name to reach the URL.
 */
package com.pingan.gamecenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.google.common.base.Joiner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.data.DeviceInfo;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.js.GameCenterJavaScriptInterface;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.json.ResponseGson;
import com.pingan.jkframe.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class GameHallView extends GameWebView {
    public GameHallView(Context context) {
        super(context);
    }

    public GameHallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameHallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Optional. When it is null or empty it is left out of the URL parameters.
     */
    private String appName;
    /**
     * Target of every bridge call. It is read when JavaScript calls in, so it can be set or
     * replaced after onInit.
     */
    private JsCallback jsListener;
    /**
     * Created from the builder held by a new ResponseGson and used only by parseUser.
     */
    private Gson gson = new ResponseGson().gson.create();

    /**
     * Returns null for malformed JSON instead of throwing, so a bad payload from the page reaches
     * onLottery or onThirdParty as a null user.
     */
    private GameUser parseUser(String json) {
        try {
            return gson.fromJson(json, GameUser.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 获取游戏大厅的URL地址
     */
    public String getGameHallUrl() {
        // getParams gives either an empty string or text starting with '&'. The result is
        // therefore the registered URL with zero or more '&key=value' pairs added to it.
        return ApiMetaRegistry.findMeta("GameHallUrl").url + getParams();
    }

    /**
     * 加载游戏大厅页面
     */
    public final void loadGameHall() {
        loadUrl(getGameHallUrl());
    }

    @Override
    protected final void onInit(final Activity activity) {
        // WebView runs bridge methods on its own thread, not the UI thread. So each method here
        // sends its listener call through post, which runs it on the view's UI thread.
        GameCenterJavaScriptInterface jsInterface = new GameCenterJavaScriptInterface(activity, this) {
            @JavascriptInterface
            public void loginSend(final String token) {
                if (jsListener != null) {
                    // Device info comes from a separate GameCenterJavaScriptInterface built for
                    // this view, and it is gathered when the posted task runs.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            DeviceInfo deviceInfo = new GameCenterJavaScriptInterface(activity, GameHallView.this).getDeviceInfoData();
                            jsListener.onLogin(token, deviceInfo);
                        }
                    });
                }
            }

            /**
             * @param title   分享页标题
             * @param content 分享页内容
             * @param iconUrl icon图片url
             */
            @JavascriptInterface
            public void shareToWX(final int type, final String title, final String content, final String iconUrl) {
                if (jsListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            jsListener.onShareToWX(type, title, content, iconUrl);
                        }
                    });
                }
            }

            /**
             * 带分享页链接的重载函数
             */
            @JavascriptInterface
            public void shareToWX(final int type, final String title, final String content, final String iconUrl, final String pageUrl) {
                if (jsListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            jsListener.onShareToWXExtended(type, title, content, iconUrl, pageUrl);
                        }
                    });
                }
            }

            @JavascriptInterface
            public void shareImageToWX(final int type, final String imageUrl) {
                if (jsListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            jsListener.onShareImageToWX(type, imageUrl);
                        }
                    });
                }
            }

            @JavascriptInterface
            public void startLottery(final String json) {
                if (jsListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            final GameUser user;
                            // Null, empty and unparseable json all give a null user, which the
                            // callback contract allows.
                            if (!StringUtil.isEmpty(json)) {
                                user = parseUser(json);
                            } else {
                                user = null;
                            }
                            jsListener.onLottery(user);
                        }
                    });
                }
            }

            @JavascriptInterface
            public void startThirdParty(final String json, final String url) {
                if (jsListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            final GameUser user;
                            if (!StringUtil.isEmpty(json)) {
                                user = parseUser(json);
                            } else {
                                user = null;
                            }
                            jsListener.onThirdParty(user, url);
                        }
                    });
                }
            }

            @JavascriptInterface
            public boolean getAnydoorSwitch() {
                // Answered at once because JavaScript needs the return value, so isAnydoorEnabled
                // runs on the bridge thread, not the UI thread. With no listener the switch
                // reports enabled (true).
                if (jsListener != null) {
                    return jsListener.isAnydoorEnabled();
                }
                return true;
            }

            @JavascriptInterface
            public void setAnydoorSwitch(final boolean enabled) {
                if (jsListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            jsListener.setAnydoorSwitch(enabled);
                        }
                    });
                }
            }

            @JavascriptInterface
            public void menuBarInfo(final int isShow) {
                if (jsListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            jsListener.onMenuBarInfo(isShow);
                        }
                    });
                }
            }

            @JavascriptInterface
            public void showAnydoor() {
                if (jsListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            jsListener.showAnydoor();
                        }
                    });
                }
            }
        };
        addJsInterface(jsInterface);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Every method except isAnydoorEnabled is called from a task posted to the view's UI thread.
     */
    public interface JsCallback {
        /**
         * js登录接口
         */
        void onLogin(String token, DeviceInfo deviceInfo);

        /**
         * js分享接口
         */
        void onShareToWX(int type, String title, String content, String iconUrl);

        /**
         * 带分享页链接的js分享接口
         */
        void onShareToWXExtended(int type, String title, String content, String iconUrl,String shareUrl);

        /**
         * js微信分享图片的接口
         */
        void onShareImageToWX(int type, String shareUrl);

        /**
         * js抽奖接口
         * <p>user 可能为空</p>
        */
        void onLottery(GameUser user);

        /**
         * js启动第三方页面
         * <p>user 可能为空</p>
         */
        void onThirdParty(GameUser user, String url);

        /**
         * js 获取任意门开关状态
         */
        boolean isAnydoorEnabled();

        /**
         * js 设置任意门开关
         */
        void setAnydoorSwitch(boolean enabled);

        /**
         * js 菜单栏信息
         */
        void onMenuBarInfo(int vgTop);

        /**
         * js 显示任意门
         */
        void showAnydoor();
    }

    /**
     * 设置游戏大厅的回调接口监听
     */
    public void setOnGameCenterJsListener(JsCallback jsListener) {
        // A new listener takes effect for later bridge calls. Passing null turns every bridge
        // method into a no-op, and getAnydoorSwitch then returns true.
        this.jsListener = jsListener;
    }

    /**
     * 获取当前应用程序的版本号
     */
    private int getVersionCode() {
        // Returns 0 when the package lookup fails or throws NullPointerException. getParams treats
        // 0 as no version and leaves versionCode out.
        Context context = getContext();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
        }
        return 0;
    }

    /**
     * 获取请求参数字符串
     */
    private String getParams() {
        // HashMap keeps no fixed order, so the pairs can come out in any order. For example,
        // appName "hall", channel "c1" and version 7 give '&' plus the three pairs joined by '&',
        // such as '&appName=hall&channelId=c1&versionCode=7' in some order.
        Map<String, String> params = new HashMap<>();
        if (!StringUtil.isEmpty(appName)) {
            params.put("appName", appName);
        }
        if (!StringUtil.isEmpty(GameCenterManager.getChannelId())) {
            params.put("channelId", GameCenterManager.getChannelId());
        }
        // getVersionCode is queried twice, once for the check and once for the value.
        if(getVersionCode() > 0){
            params.put("versionCode", String.valueOf(getVersionCode()));
        }
        String str = Joiner.on("&").withKeyValueSeparator("=").join(params.entrySet().iterator());
        // With no parameters the joiner returns an empty string, so this returns "" rather than a
        // lone '&'.
        if (StringUtil.isEmpty(str)) {
            return "";
        }
        return "&" + str;
    }
}
