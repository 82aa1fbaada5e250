/*
 * Gives a partner id string a BaseId type of its own.
 */
package com.pingan.gamecenter.data;

import com.pingan.jkframe.data.BaseId;

public class ParterId extends BaseId {

    private static final long serialVersionUID = 1L;

    public ParterId(String id) {
        super(id);
    }
}
