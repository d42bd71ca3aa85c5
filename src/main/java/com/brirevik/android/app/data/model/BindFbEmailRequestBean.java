/*
 * Serializable request body carrying an email, a user id and a source string. Each starts as "",
 * so the getters return non-null values unless a setter is passed null.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class BindFbEmailRequestBean implements Serializable {

    private String fbEmail = "";
    private String fbUserId = "";
    private String source = "";

    public String getFbEmail() {
        return fbEmail;
    }

    public String getFbUserId() {
        return fbUserId;
    }

    public String getSource() {
        return source;
    }

    public void setFbEmail(String fbEmail) {
        this.fbEmail = fbEmail;
    }

    public void setFbUserId(String fbUserId) {
        this.fbUserId = fbUserId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
