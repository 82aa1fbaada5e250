package com.pingan.anydoor.library.hybrid;

/**
 * A bridge result on its way back to the page: type 1001 for success, 1002 for failure, and the
 * already wrapped argument list, e.g. ('text') or ({...}).
 */
public class HFHybridEvent {
    public static final int SUCCESS = 1001;
    public static final int FAILURE = 1002;

    private final HFJsCallbackParam param;
    private final int type;
    private final String data;

    public HFHybridEvent(HFJsCallbackParam param, int type, String data) {
        this.param = param;
        this.type = type;
        this.data = data;
    }

    public HFJsCallbackParam getParam() {
        return param;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    /** The javascript: URL that calls the page's callback, or null when the page gave none. */
    public String toJavascript() {
        String callback = type == SUCCESS ? param.getSuccessCallback() : param.getFailCallback();
        if (callback == null || callback.length() == 0) {
            return null;
        }
        return "javascript:" + callback + data;
    }
}
