/*
 * Immutable event value for the event bus: an int type and an object payload, plus an optional
 * string or int extra that only the matching constructor sets.
 */
package com.pingan.anydoor.sdk.common.eventbus;

/**
 * 事件总线上的事件：类型加参数
 */
public class BusEvent {

    private final int type;
    private final Object param;
    /**
     * Null unless the String constructor was used; likewise intParam is 0 unless the int
     * constructor was used, so a 0 cannot be told apart from an unset value.
     */
    private String strParam;
    private int intParam;

    public BusEvent(int type, Object param) {
        this.type = type;
        this.param = param;
    }

    public BusEvent(int type, Object param, String strParam) {
        this(type, param);
        this.strParam = strParam;
    }

    public BusEvent(int type, Object param, int intParam) {
        this(type, param);
        this.intParam = intParam;
    }

    public int getType() {
        return type;
    }

    public Object getParam() {
        return param;
    }

    public String getStrParam() {
        return strParam;
    }

    public int getIntParam() {
        return intParam;
    }
}
