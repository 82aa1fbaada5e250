/*
 * Single callback that receives the changed share data packed in a Bundle.
 */
package com.pingan.anydoor.sdk.extramodule.share.listener;

import android.os.Bundle;

/**
 * H5 更新分享数据时回调
 */
public interface IShareH5DataListener {
    void onUpdate(Bundle bundle);
}
