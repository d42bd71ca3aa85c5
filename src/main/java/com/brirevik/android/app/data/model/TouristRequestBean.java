/*
 * Request body holding two device identifiers, an attribution id and a push token. Both are null
 * until set, and the class holds nothing else.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class TouristRequestBean implements Serializable {
    private String appsflyerId; // APPSFLYER id
    private String fcmToken; // FCM token

    public String getAppsflyerId() {
        return appsflyerId;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyerId = appsflyerId;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
