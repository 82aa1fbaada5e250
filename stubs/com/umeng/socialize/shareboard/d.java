/*
 * Stand-in for the Umeng share SDK's share board item (com.umeng.socialize.shareboard.d): one entry
 * of the board, `a` being its key (a custom button's key, or the platform's name).
 */
package com.umeng.socialize.shareboard;

public class d {
    public String a;

    public String label;

    public d(String key, String label) {
        this.a = key;
        this.label = label;
    }
}
