/*
 * Names the comment a reply answers: that comment's id, its author as a CommentUserBean, and its
 * reply total as an int.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Whom a comment answers: the user replied to and that comment's reply count.
 */
public class CommentReplyToBean implements Serializable {

    private String id;
    private CommentUserBean user;
    /**
     * Because total is a primitive, a missing value and a real zero both read as 0.
     */
    private int total;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public CommentUserBean getUser() {
        return user;
    }
    public void setUser(CommentUserBean user) {
        this.user = user;
    }

    public int getTotal() {
        return total;
    }
    public void setTotal(int total) {
        this.total = total;
    }
}
