/*
 * Gives each plugin-related event sent on the event bus its own integer code. The codes run
 * without gaps from 0x01 to 0x1a. The three constructors pass the type to BusEvent along with an
 * object parameter, plus an optional string or int parameter. The overridden getters only return
 * the BusEvent values.
 */
package com.pingan.anydoor.sdk.module.plugin;

import com.pingan.anydoor.sdk.common.eventbus.BusEvent;

/**
 * Plugin event types posted on the event bus, with optional parameters.
 */
public class PluginBusEvent extends BusEvent {

    /**
     * Subscribers can tell these codes apart by comparing getType against them, since no two codes
     * share a value.
     */
    public static final int EVENT_CLEAR_COMBIZ = 0x01;
    public static final int EVENT_PLUGIN_DATA_UPDATED = 0x02;
    public static final int EVENT_COMBIZ_DATA_UPDATED = 0x03;
    public static final int EVENT_HOMEMSG_DATA_UPDATED = 0x04;
    public static final int EVENT_PLUGIN_DATA_UPDATED_FINISH = 0x05;
    public static final int SHOW_CENTER_MSG = 0x06;
    public static final int EVENT_PCENTER_UPDATE = 0x07;
    public static final int EVENT_PLUGIN_ANIM_FINISH = 0x08;
    public static final int EVENT_SINGLE_LINE_SCROLLED_TO_LEFT = 0x09;
    public static final int EVENT_SHADE_COLOR = 0x0a;
    public static final int EVENT_SNAP_TO_LEFT = 0x0b;
    public static final int EVENT_MSG_CENTER_UNDISPLAYED_MSG_UPDATE = 0x0c;
    public static final int APP_UPDATE_FINISH= 0X0d;
    public static final int EVENT_RED_SHAKE = 0x0e;
    public static final int EVENT_APP_DOWNLOAD_RUNNING = 0x0f;
    public static final int EVENT_APP_DOWNLOAD_SUCCESS = 0x10;
    public static final int EVENT_APP_DOWNLOAD_FAILED = 0x11;
    public static final int EVENT_MSG_INIT = 0x12;
    public static final int EVENT_PAANYDOOR_ON_ACTIVITY_RESUME = 0x13;
    public static final int EVENT_CHECK_NEW_PLUGIN_ANIMA = 0x14;
    public static final int EVENT_CANCEL_NEW_PLUGIN_ANIMA = 0x15;
    public static final int EVENT_PUSH_CACHE = 0x16;
    public static final int EVENT_PAANYDOOR_BANNER_HIDE = 0x17;
    public static final int EVENT_PLUGIN_DISPLAY_MODE_SWITCH = 0x18;
    public static final int EVENT_HOST_APP_ENTER_HOME_VIEW = 0x19;
    public static final int EVENT_PAANYDOOR_BANNER_SHOW = 0x1a;

    /**
     * The type should be one of the codes above; param may carry whatever data that event needs.
     */
    public PluginBusEvent(int type, Object param) {
        super(type, param);
    }

    /**
     * Use this form when the event also needs a string, which getStrParam later returns.
     */
    public PluginBusEvent(int type, Object param, String strParam) {
        super(type, param, strParam);
    }

    /**
     * Use this form when the event also needs an int, which getIntParam later returns.
     */
    public PluginBusEvent(int type, Object param, int intParam) {
        super(type, param, intParam);
    }

    /**
     * Each override only delegates, so the returned values are the ones given to the constructor.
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
}
