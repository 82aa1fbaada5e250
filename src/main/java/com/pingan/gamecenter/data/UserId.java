/*
 * Gives a user id string a BaseId type of its own.
 */
package com.pingan.gamecenter.data;

import com.pingan.jkframe.data.BaseId;

public class UserId extends BaseId {

    private static final long serialVersionUID = 1L;

    public UserId(String id) {
        super(id);
    }
}
