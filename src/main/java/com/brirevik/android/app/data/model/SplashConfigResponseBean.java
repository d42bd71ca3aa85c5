/*
 * Serializable splash screen configuration: a book image, a deep link, an expiry value, a
 * configuration name and an int screen type. Accessors store and return values unchanged, and this
 * class never validates or compares them.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class SplashConfigResponseBean implements Serializable {
    private String bookImg; // 书籍图片URL
    private String deeplink; // 深度链接
    /**
     * Defaults to 0 when never set; no method here checks it against the current time.
     */
    private long expireTime; // 过期时间（时间戳）
    private String openScreenConfigName; // 配置名称
    private int openScreenType; // 开屏类型

    public String getBookImg() {
        return bookImg;
    }

    public void setBookImg(String bookImg) {
        this.bookImg = bookImg;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getOpenScreenConfigName() {
        return openScreenConfigName;
    }

    public void setOpenScreenConfigName(String openScreenConfigName) {
        this.openScreenConfigName = openScreenConfigName;
    }

    public int getOpenScreenType() {
        return openScreenType;
    }

    public void setOpenScreenType(int openScreenType) {
        this.openScreenType = openScreenType;
    }
}
