/*
 * Holds server settings in private fields that have no setters and no constructor, so they can
 * only be filled by reflection, such as a JSON parser. The getters return the stored lists and
 * maps unchanged.
 */
package com.pingan.gamecenter.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server's settings (GameServerInfo, or the asset server_info.json): its time in seconds,
 * the hosts and query rules of allowed pages, and the loading flag.
 */
public class ServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The server time is kept as text, not as a number.
     */
    private String timeStamp;

    private List<String> hosts;

    /**
     * This one is declared as ArrayList, unlike the other lists, and its getter returns it with
     * that type.
     */
    private ArrayList<String> params;

    private List<Map<String, String>> rules;

    private int android_load_flag;

    public String getTimeStamp() {
        return timeStamp;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public ArrayList<String> getParams() {
        return params;
    }

    public List<Map<String, String>> getRules() {
        return rules;
    }

    public int getAndroid_load_flag() {
        return android_load_flag;
    }
}
