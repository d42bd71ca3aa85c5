/*
 * Holds nine string values used to build a login request: ids, tokens, profile text and a platform
 * string. Each is a private String behind a plain getter and setter, with no checks and no derived
 * values. Every field starts as null and stays null until its setter runs, so code that reads one
 * must allow for a missing value. Nothing here requires a field to be set or ties two fields
 * together.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives one from the class shape,
 * and adding or renaming fields changes it.
 */
public class LoginRequestBean implements Serializable {
    private String appsflyerId;
    private String avatar;
    private String email;
    private String fcmToken;
    private String firebaseId;
    private String firebaseIdToken;
    private String nickName;
    private String openUid;
    private String platform;

    public String getAppsflyerId() {
        return appsflyerId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public String getFirebaseIdToken() {
        return firebaseIdToken;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenUid() {
        return openUid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyerId = appsflyerId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public void setFirebaseIdToken(String firebaseIdToken) {
        this.firebaseIdToken = firebaseIdToken;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenUid(String openUid) {
        this.openUid = openUid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
