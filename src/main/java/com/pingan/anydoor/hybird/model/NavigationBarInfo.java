/*
 * Plain holder with a getter and setter per field; the three flags stay text, so a null flag
 * matches neither "Y" nor "N".
 */
package com.pingan.anydoor.hybird.model;

/**
 * H5设置的导航栏属性(Y/N)和标题
 */
public class NavigationBarInfo {
    private String isShowMore;
    private String isShowPersonal;
    private String isShowShare;
    /**
     * Null when the page sets no title.
     */
    private String title;

    public String getIsShowMore() {
        return isShowMore;
    }

    public void setIsShowMore(String isShowMore) {
        this.isShowMore = isShowMore;
    }

    public String getIsShowPersonal() {
        return isShowPersonal;
    }

    public void setIsShowPersonal(String isShowPersonal) {
        this.isShowPersonal = isShowPersonal;
    }

    public String getIsShowShare() {
        return isShowShare;
    }

    public void setIsShowShare(String isShowShare) {
        this.isShowShare = isShowShare;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
