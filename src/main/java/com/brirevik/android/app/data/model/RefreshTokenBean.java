/*
 * Serializable holder for an access token, its refresh token and an int expiry value, with plain
 * accessors that store and return values unchanged.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class RefreshTokenBean implements Serializable {

    private String accessToken;

    /**
     * Defaults to 0 when never set; nothing in this class converts it or checks it against a
     * clock.
     */
    private int expiredTime;

    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
