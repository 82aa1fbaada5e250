/*
 * Shared key names. Interface fields are implicitly public, static and final.
 */
package com.pingan.gamecenter.request.wanlitong;

public interface MemberKeys {

    static final String MEMBER_ID = "memberId";

    static final String LOGIN_ID = "loginId";

}
