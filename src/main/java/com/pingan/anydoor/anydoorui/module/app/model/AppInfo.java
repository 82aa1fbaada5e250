/*
 * Holds one app entry's display data (package, link, id, name, description, ordering, picture,
 * background images, colour, size) plus per-entry status such as download progress and install
 * state. Fields are public and also reachable through plain getters and setters. getDisplayIndex
 * turns the stored ordering string into an int. equals and hashCode compare only twelve
 * descriptive fields, so two entries with the same content but different download or install
 * status count as equal. toString prints every field for logging.
 */
package com.pingan.anydoor.anydoorui.module.app.model;

import com.pingan.anydoor.library.hflog.Logger;

import java.util.List;

public class AppInfo implements Cloneable {

    public String androidPkg;
    public String androidUrl;
    public String appId;
    public String appName;
    public String description;
    /**
     * Kept as the raw string. getDisplayIndex parses it, but equals and hashCode compare the text
     * itself, so "01" and "1" give the same index yet make two entries unequal.
     */
    public String displayIndex;
    public String picSrc;
    public String updateTime;
    /**
     * Only stored and printed; equals and hashCode ignore it.
     */
    public String frontDisplayIndex;

    public String getFrontDisplayIndex() {
        return frontDisplayIndex;
    }

    public void setFrontDisplayIndex(String frontDisplayIndex) {
        this.frontDisplayIndex = frontDisplayIndex;
    }

    /**
     * Parses displayIndex as a base-10 int. Null, empty or non-numeric text makes parseInt throw;
     * the exception is logged and 0 is returned, so such entries sort as index 0. Example: "12"
     * gives 12, while " 12" with a leading space gives 0.
     */
    public int getDisplayIndex() {
        int index = 0;
        try {
            index = Integer.parseInt(displayIndex);
        } catch (Exception e) {
            Logger.e(e);
        }
        return index;
    }

    public void setDisplayIndex(String displayIndex) {
        this.displayIndex = displayIndex;
    }

    public String getAndroidPkg() {
        return androidPkg;
    }

    public void setAndroidPkg(String androidPkg) {
        this.androidPkg = androidPkg;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicSrc() {
        return picSrc;
    }

    public void setPicSrc(String picSrc) {
        this.picSrc = picSrc;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Status field that equals and hashCode ignore.
     */
    public String errMsg;

    public boolean downloading;
    /**
     * Starts at -1 and keeps that value until setDownloadid is called. Like downloading, it plays
     * no part in equality.
     */
    public long downloadid = -1;

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public long getDownloadid() {
        return downloadid;
    }

    public void setDownloadid(long downloadid) {
        this.downloadid = downloadid;
    }

    public String getIsInstalled() {
        return isInstalled;
    }

    public void setIsInstalled(String isInstalled) {
        this.isInstalled = isInstalled;
    }

    /**
     * Held as a string rather than a boolean, and ignored by equals and hashCode.
     */
    public String isInstalled;

    /**
     * Has no accessor, so it is read and written directly. toString prints it, but equality
     * ignores it.
     */
    public boolean localExists;

    public boolean smallDescVisible;

    public String androidIsShow;

    /**
     * Compared with List.equals, element by element in order, so equality here depends on
     * ImgInfoVO's own equals.
     */
    public List<ImgInfoVO> bgImgs;
    public String bgColor;
    public String appSize;

    public boolean isSmallDescVisible() {
        return smallDescVisible;
    }

    public void setSmallDescVisible(boolean smallDescVisible) {
        this.smallDescVisible = smallDescVisible;
    }

    public String getAndroidIsShow() {
        return androidIsShow;
    }

    public void setAndroidIsShow(String androidIsShow) {
        this.androidIsShow = androidIsShow;
    }

    public List<ImgInfoVO> getBgImgs() {
        return bgImgs;
    }

    public void setBgImgs(List<ImgInfoVO> bgImgs) {
        this.bgImgs = bgImgs;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a plain AppInfo. It
     * compares smallDescVisible and eleven reference fields with null-safe checks, where two nulls
     * match. updateTime, frontDisplayIndex, errMsg, downloading, downloadid, isInstalled and
     * localExists are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppInfo appInfo = (AppInfo) o;

        if (smallDescVisible != appInfo.smallDescVisible) return false;
        if (androidIsShow != null ? !androidIsShow.equals(appInfo.androidIsShow) : appInfo.androidIsShow != null)
            return false;
        if (androidPkg != null ? !androidPkg.equals(appInfo.androidPkg) : appInfo.androidPkg != null) return false;
        if (androidUrl != null ? !androidUrl.equals(appInfo.androidUrl) : appInfo.androidUrl != null) return false;
        if (appId != null ? !appId.equals(appInfo.appId) : appInfo.appId != null) return false;
        if (appName != null ? !appName.equals(appInfo.appName) : appInfo.appName != null) return false;
        if (appSize != null ? !appSize.equals(appInfo.appSize) : appInfo.appSize != null) return false;
        if (bgColor != null ? !bgColor.equals(appInfo.bgColor) : appInfo.bgColor != null) return false;
        if (bgImgs != null ? !bgImgs.equals(appInfo.bgImgs) : appInfo.bgImgs != null) return false;
        if (description != null ? !description.equals(appInfo.description) : appInfo.description != null) return false;
        if (displayIndex != null ? !displayIndex.equals(appInfo.displayIndex) : appInfo.displayIndex != null)
            return false;
        if (picSrc != null ? !picSrc.equals(appInfo.picSrc) : appInfo.picSrc != null) return false;

        return true;
    }

    /**
     * Combines exactly the twelve fields that equals compares, with a null contributing 0, using
     * the usual multiply-by-31 chain; int overflow simply wraps. A field added to equals must be
     * added here too, or equal objects could hash differently in sets and maps.
     */
    @Override
    public int hashCode() {
        int result = androidPkg != null ? androidPkg.hashCode() : 0;
        result = 31 * result + (androidUrl != null ? androidUrl.hashCode() : 0);
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (appName != null ? appName.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (displayIndex != null ? displayIndex.hashCode() : 0);
        result = 31 * result + (picSrc != null ? picSrc.hashCode() : 0);
        result = 31 * result + (smallDescVisible ? 1 : 0);
        result = 31 * result + (androidIsShow != null ? androidIsShow.hashCode() : 0);
        result = 31 * result + (bgImgs != null ? bgImgs.hashCode() : 0);
        result = 31 * result + (bgColor != null ? bgColor.hashCode() : 0);
        result = 31 * result + (appSize != null ? appSize.hashCode() : 0);
        return result;
    }

    /**
     * Unlike equals, it includes every field, status ones too, so two equal entries can print
     * differently.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "androidPkg='" + androidPkg + '\'' +
                ", androidUrl='" + androidUrl + '\'' +
                ", appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", description='" + description + '\'' +
                ", displayIndex='" + displayIndex + '\'' +
                ", picSrc='" + picSrc + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", frontDisplayIndex='" + frontDisplayIndex + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", downloading=" + downloading +
                ", downloadid=" + downloadid +
                ", isInstalled='" + isInstalled + '\'' +
                ", localExists=" + localExists +
                ", smallDescVisible=" + smallDescVisible +
                ", androidIsShow='" + androidIsShow + '\'' +
                ", bgImgs=" + bgImgs +
                ", bgColor='" + bgColor + '\'' +
                ", appSize='" + appSize + '\'' +
                '}';
    }
}
