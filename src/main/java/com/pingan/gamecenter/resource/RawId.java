/*
 * Names the single raw resource; its no-argument constructor copies the constant's own name into
 * resName, which getName returns alongside the raw type.
 */
package com.pingan.gamecenter.resource;

import com.pingan.jkframe.resource.ResourceId;
import com.pingan.jkframe.resource.ResourceType;

public enum RawId implements ResourceId {

    wlt_app_sign; //签名

    private String resName;

    private RawId() {
        this.resName = name();
    }

    private RawId(String resName) {
        this.resName = resName;
    }

    @Override
    public final String getName() {
        return resName;
    }

    @Override
    public final ResourceType getType() {
        return ResourceType.raw;
    }

}
