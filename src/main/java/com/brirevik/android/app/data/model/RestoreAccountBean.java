/*
 * Wraps a single user id string as a request object; it has no logic, and the id is null until
 * set.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Restores a deleted account.
 */
public class RestoreAccountBean implements Serializable {

    private String userId;

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
