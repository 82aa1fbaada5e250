/*
 * Mutable counters for plugin download progress: bytes written, total size and a download count.
 * Plain accessors with no validation or synchronization, and all three start at zero.
 */
package com.pingan.anydoor.library.hfcache.model;

public class PluginDownloadProgress {
    private long bytesWritten;
    private int downloadNum;
    private long totalSize;

    public long getBytesWritten() {
        return bytesWritten;
    }

    public void setBytesWritten(long bytesWritten) {
        this.bytesWritten = bytesWritten;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
