/*
 * Immutable, serializable record of a signed-in user's identifiers, tokens, profile fields and
 * provider id, all set once through the constructor.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class AuthUserBean implements Serializable {

    private final String id;

    private final String fId;

    private final String fToken;

    private final String avatar;

    private final String name;

    private final String email;

    private final String providerId;

    /**
     * All seven parameters are Strings, so swapping two in a call still compiles; the order is id,
     * fId, fToken, avatar, name, email, providerId.
     */
    public AuthUserBean(String id, String fId, String fToken, String avatar, String name, String email, String providerId) {
        this.id = id;
        this.fId = fId;
        this.fToken = fToken;
        this.avatar = avatar;
        this.name = name;
        this.email = email;
        this.providerId = providerId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getfId() {
        return fId;
    }

    public String getfToken() {
        return fToken;
    }

    @Override
    public String toString() {
        // Prints every field except providerId; null fields appear as the text null.
        return "AuthUser{" +
                "id='" + id + '\'' +
                ", fId='" + fId + '\'' +
                ", fToken='" + fToken + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
