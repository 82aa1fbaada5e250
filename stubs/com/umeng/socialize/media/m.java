/*
 * Stand-in for the Umeng share SDK's web page media object (com.umeng.socialize.media.m).
 */
package com.umeng.socialize.media;

public class m extends UMediaObject {
    public m(String value) {
        super(value);
    }
}
