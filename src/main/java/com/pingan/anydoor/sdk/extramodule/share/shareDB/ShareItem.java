package com.pingan.anydoor.sdk.extramodule.share.shareDB;

import android.graphics.drawable.Drawable;

/**
 * 分享条目
 */
public class ShareItem {

    /**
     * 分享条目描述
     */
    public String des;

    /**
     * 分享条目图标
     */
    public Drawable drawable;

    /**
     * 分享条目实体
     *
     * @param des      描述
     * @param drawable 图标
     */
    public ShareItem(String des, Drawable drawable) {
        // One entry in the share list, a label and its icon, stored as given without checks.
        this.des = des;
        this.drawable = drawable;
    }
}
