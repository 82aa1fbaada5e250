/*
 * Carries WebView-related events on the bus: a numeric type taken from the constants below plus an
 * object, string or int payload handed to the BusEvent constructors. The getters only delegate to
 * BusEvent. The code values are distinct within this class and not in numeric order, so a receiver
 * tells events apart by comparing getType() with these constants. An optional string set through
 * setmWebview rides along; no constructor fills it, so it stays null until set.
 */
package com.pingan.anydoor.sdk.common.eventbus;

public class WebViewBusEvent extends BusEvent {

    /**
     * Forwards to the matching BusEvent constructor; the three overloads differ only in which
     * extra payload they pass.
     */
    public WebViewBusEvent(int type, Object param) {
        super(type, param);
    }

    public WebViewBusEvent(int type, Object param, String strParam) {
        super(type, param, strParam);
    }

    public WebViewBusEvent(int type, Object param, int intParam) {
        super(type, param, intParam);
    }

    /**
     * A new code must not reuse a value already listed, such as 23 or 100, or a receiver matching
     * on getType() would take one event for the other.
     */
    public static final int WEBVIEW_LOADURL = 23;
    public static final int EVENT_ON_START = 27;
    public static final int EVENT_ON_FINISHED = 28;
    public static final int EVENT_ON_RECEIVE_ERROR = 29;
    public static final int EVENT_ON_RECEIVE_SSL_ERROR = 30;
    public static final int EVENT_TOAST = 20;
    public static final int EVENT_CLOSEBUTTON_POSITION_UPDATED = 31;
    public static final int EVENT_GET_H5_TALKINGDATA = 82;

    public static final int EVENT_WEBVIEW_SETTING = 17;

    public static final int EVENT_CLEAR_COMBIZ = 1;
    public static final int EVENT_CLOSE_WEBVIEW = 2;

    public static final int EVENT_WEBVIEW_RETRY = 16;
    public static final int EVENT_WEBVIEW_GOBACK_FORWARD = 50;

    public static final int EVENT_PAANYDOOR_CROP_LOADING_START = 80;
    public static final int EVENT_PAANYDOOR_CROP_LOADING_END = 81;

    public static final int EVENT_PAANYDOOR_SCREEN_BRIGHTNESS = 85; //亮度调整为高亮
    public static final int EVENT_PAANYDOOR_SET_SCREEN_BRIGHTNESS = 86; //点击按钮，调整亮度到高亮，并记录当前亮度
    public static final int EVENT_PAANYDOOR_SET_GOBACK_POSITION = 87; //返回按钮预留的activityName

    public static final int Event_TAKE_OVER_BACK_MENU = 100;
    public static final int EVENT_WEBVIEW_ON_KEY_DOWN = 93; //webview 按键事件的监听
    public static final int EVENT_WEBVIEW_NAVI_IS_SHOW = 55; //webview 当前页自带navi显示状态
    public static final int EVENT_REMOVE_WEBVIEW_POPWINDOW = 92;

    //webview's title and content
    public static final int EVENT_SET_WEBVIEW_TITLE_TEXT = 94;//webview's title and content
    public static final int EVENT_SET_WEBVIEW_CONTENT = 95;//webview's title and content
    public static final int EVENT_SET_WEBVIEW_FIRST_IMG = 96;//webview's title and icon
    public static final int EVENT_SET_WEBTITLE_SELF = 105;//webview's title
    public static final int EVENT_SET_WEBTITLE_URL = 106;//webview's set share url
    public static final int EVENT_SET_WEB_SHARE_DATA = 107;

    public static final int EVENT_SET_NAVIGATIONBARINFO = 97;
    public static final int EVENT_SCAN_QRCODE = 98;//scan qrcode of h5 page


    public static final int EVENT_SHOW_VOICE_VIEW = 53;// 调用多音频播放
    public static final int EVENT_CLOSE_VOICE_PLUGIN = 49;// 在插件导航下调用关闭口播

    public static final int EVENT_HIDE_RECORD_VIEW = 120;  // 隐藏录音视图
    public static final int EVENT_SHOW_RECORD_VIEW = 110;  // 显示录音视图

    public static final int EVENT_VOL_CHANGE = 150;  // 音量大小变化
    public static final int EVENT_GET_CONTACTS = 151;


    private String mWebview;

    /**
     * These overrides add nothing; each returns whatever BusEvent holds.
     */
    @Override
    public int getType() {
        return super.getType();
    }

    @Override
    public Object getParam() {
        return super.getParam();
    }

    @Override
    public String getStrParam() {
        return super.getStrParam();
    }

    @Override
    public int getIntParam() {
        return super.getIntParam();
    }

    public String getmWebview() {
        return mWebview;
    }

    public void setmWebview(String mWebview) {
        this.mWebview = mWebview;
    }
}
