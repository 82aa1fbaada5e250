/*
 * Callback through which the host performs a share, given a description string and the
 * ShareEntity.
 */
package com.pingan.anydoor.sdk.extramodule.share.listener;

import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;

/**
 * 由宿主完成分享
 */
public interface IShareByHostListener {
    void shareData(String des, ShareEntity shareEntity);
}
