/*
 * Serializable user record with private fields; only the icon map can be changed through methods,
 * by replacing it or resetting it, while the token and names are read-only.
 */
package com.pingan.gamecenter.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The game centre user: built with Gson from the page's JSON and from the GC login reply's
 * user_info, and kept in preferences under GAME_USER.
 */
public class GameUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * userId has no getter in this class.
     */
    private String userId;

    private String token;

    private String name;

    private String parterUserName;

    private Map<String, String> iconList;

    /**
     * A user that carries only the given icons, handed back to the page after an avatar upload.
     */
    public static GameUser fakeUser(Map<String, String> iconList) {
        // Every field except iconList is left null, and the given map is stored itself rather than
        // copied, so later changes to that map show in the user.
        GameUser user = new GameUser();
        user.iconList = iconList;
        return user;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getParterUserName() {
        return parterUserName;
    }

    public Map<String, String> getIcons() {
        // Returns the stored map itself, which is null until it is set; changes made through it
        // change this user.
        return iconList;
    }

    public void setIconList(Map<String, String> iconList) {
        this.iconList = iconList;
    }

    public void clearIconList() {
        // Replaces the field with a new empty map instead of emptying the old one, so a map taken
        // earlier from getIcons keeps its entries.
        iconList = new HashMap<String, String>();
    }
}
