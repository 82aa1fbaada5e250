/*
 * Holds one static listener: each set replaces the previous one, and it stays until replaced, so
 * callers read it through getScanQRCodeListener when needed.
 */
package com.pingan.anydoor.hybird.bridge;

/**
 * 容器对H5的回调接口: 扫一扫结果由容器页面交回给发起扫描的H5
 */
public class ADH5Interface {

    private static ScanQRCodeListener sScanQRCodeListener;

    public static void setScanQRCodeListener(ScanQRCodeListener listener) {
        sScanQRCodeListener = listener;
    }

    public static ScanQRCodeListener getScanQRCodeListener() {
        return sScanQRCodeListener;
    }

    public interface ScanQRCodeListener {
        void scanQRCode(String result);
    }
}
