/*
 * Wraps one image URL with value equality: two entries match when their URLs are equal, and
 * hashCode uses the same URL so equal entries hash alike.
 */
package com.pingan.anydoor.anydoorui.module.app.model;

/**
 * One background image of an app entry; compared by value because AppInfo.equals compares lists
 * of these.
 */
public class ImgInfoVO {

    public String imgUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImgInfoVO that = (ImgInfoVO) o;
        // A null URL equals only another null URL.
        return imgUrl != null ? imgUrl.equals(that.imgUrl) : that.imgUrl == null;
    }

    @Override
    public int hashCode() {
        return imgUrl != null ? imgUrl.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ImgInfoVO{imgUrl='" + imgUrl + "'}";
    }
}
