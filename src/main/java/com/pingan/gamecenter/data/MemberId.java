/*
 * Gives a member id string a BaseId type of its own.
 */
package com.pingan.gamecenter.data;

import com.pingan.jkframe.data.BaseId;

public class MemberId extends BaseId {

    private static final long serialVersionUID = 1L;

    public MemberId(String id) {
        super(id);
    }
}
