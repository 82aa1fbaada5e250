/*
 * Has only the context constructor, so it is created in code rather than inflated from layout XML.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.pcenter;

import android.content.Context;
import android.widget.ImageView;

/**
 * The personal centre's avatar image.
 */
public class AvatarImageView extends ImageView {

    public AvatarImageView(Context context) {
        super(context);
    }
}
