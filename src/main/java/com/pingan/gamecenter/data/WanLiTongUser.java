/*
 * Holds a logged-in points member as a LoginService.LoginUser: a display name plus typed member
 * and login ids. The fields have no setters, so they are filled by reflection, such as a JSON
 * parser.
 */
package com.pingan.gamecenter.data;

import com.pingan.gamecenter.login.LoginService;

/**
 * The points (WLT) member, from the result of a WLT or YZT login; its ids go out as the memberId
 * and loginId headers of member requests.
 */
public class WanLiTongUser implements LoginService.LoginUser {

    private static final long serialVersionUID = 1L;

    private MemberId memberId;

    private LoginId loginId;

    private String name;

    @Override
    public String getName() {
        return name;
    }

    public MemberId getMemberId() {
        return memberId;
    }

    public LoginId getLoginId() {
        return loginId;
    }
}
