/*
 * Gives a login id string a BaseId type of its own.
 */
package com.pingan.gamecenter.data;

import com.pingan.jkframe.data.BaseId;

public class LoginId extends BaseId {

    private static final long serialVersionUID = 1L;

    public LoginId(String id) {
        super(id);
    }
}
