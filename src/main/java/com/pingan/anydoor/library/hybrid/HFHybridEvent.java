/*
 * Immutable value posted on the EventBus to carry a bridge result: its origin in param, the event
 * type, and the argument text. Only the failure type has a constant here; other types are passed
 * as plain numbers.
 */
package com.pingan.anydoor.library.hybrid;

/**
 * A bridge result on its way back to the page: type 1001 for success, 1002 for failure, and the
 * already wrapped argument list, e.g. ('text') or ({...}).
 */
public class HFHybridEvent {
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

    /**
     * Returns the type given to the constructor, e.g. FAILURE for events that come from
     * HFNativeFunManager.fail.
     */
    public int getEventId() {
        return type;
    }

    /** The wrapped argument list to call the page's callback with. */
    public String getResult() {
        return data;
    }
}
