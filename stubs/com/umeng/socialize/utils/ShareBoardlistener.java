/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.utils.ShareBoardlistener: told which board
 * entry was picked; the platform is null for a custom button.
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.d;

public interface ShareBoardlistener {
    void a(d item, SHARE_MEDIA platform);

    default void onPlatformClick(d item, SHARE_MEDIA platform) {
        a(item, platform);
    }
}
