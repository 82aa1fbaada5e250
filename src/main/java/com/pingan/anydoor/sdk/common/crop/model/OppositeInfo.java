/*
 * Immutable crop request consumed by PAAnydoorCropper.cropAndUpdate. Its bounds mean the same as
 * PhotoView.ImageStatus, so a status can be copied field by field.
 */
package com.pingan.anydoor.sdk.common.crop.model;

/**
 * 裁剪区域，left/top/right/bottom 为旋转后图片宽高的比例（0-1），rotation 为顺时针角度
 */
public class OppositeInfo {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final float rotation;
    /** 原图文件的 base64 */
    public final String base64;

    public OppositeInfo(float left, float top, float right, float bottom, float rotation, String base64) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.rotation = rotation;
        this.base64 = base64;
    }
}
