/*
 * Describes a comment's author: an id, a display name, an avatar and two flags. The flags are
 * primitives, so an unset author or VIP mark reads as false, while the string fields read as null.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The author of a comment as the comment services send it.
 */
public class CommentUserBean implements Serializable {

    private String id;
    private String name;
    private String avatar;
    private boolean isAuthor;
    private boolean isVip;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isAuthor() {
        return isAuthor;
    }
    /**
     * The setter drops the is prefix to pair with the isAuthor() getter, and setVip does the same
     * for isVip.
     */
    public void setAuthor(boolean isAuthor) {
        this.isAuthor = isAuthor;
    }

    public boolean isVip() {
        return isVip;
    }
    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }
}
