/*
 * Holds the allowed host list. The field keeps the reply's snake-case key host_list as its name
 * and has no setter.
 */
package com.pingan.gamecenter.data;

import java.io.Serializable;
import java.util.List;

/**
 * The hosts pages may be loaded from, as the white-list reply {"host_list":[...]} gives them.
 */
public class WhiteList implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> host_list;

    public List<String> getHost_list() {
        return host_list;
    }
}
