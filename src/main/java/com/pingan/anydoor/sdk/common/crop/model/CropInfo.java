/*
 * Crop parameters parsed from the JSON given to PAAnydoorCropper and passed to ImageCropActivity
 * as an Intent extra, which is why both this class and ExParam implement Serializable.
 */
package com.pingan.anydoor.sdk.common.crop.model;

import java.io.Serializable;

/**
 * H5 传入的裁图参数
 */
public class CropInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 输出图片宽高（像素），0 表示保持裁剪区域原大小 */
    public int width;
    public int height;
    /** 2：只压缩不裁剪 */
    public int action;
    /**
     * Starts non-null, but PAAnydoorCropper still recreates it if parsing left it null.
     */
    public ExParam exparam = new ExParam();

    public static class ExParam implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 1：拍照；2：相册 */
        public int actionType;
    }
}
