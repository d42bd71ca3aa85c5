/*
 * Holds one reply under a comment as plain mutable state: its text, the replying user, the comment
 * it answers, two timestamps and a like count. Each getter returns its field as stored and each
 * setter overwrites it with no checks, so unset object fields read as null and the numeric ones as
 * 0.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A reply shown under a comment.
 */
public class CommentRepliesBean implements Serializable {

    private String id;
    private String content;
    /**
     * total is kept as a String here, while CommentReplyToBean holds its total as an int, so code
     * comparing the two must convert one side.
     */
    private String total;
    private CommentUserBean user;
    private CommentReplyToBean replyTo;
    /**
     * Two time fields coexist: ctime is text and createTime is a long, and nothing here keeps them
     * in step.
     */
    private String ctime;
    private String parentId;
    private long createTime;
    /**
     * likes is a primitive int, so a reply with no like count reads 0.
     */
    private int likes;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public String getTotal() {
        return total;
    }
    public void setTotal(String total) {
        this.total = total;
    }

    public CommentUserBean getUser() {
        return user;
    }
    public void setUser(CommentUserBean user) {
        this.user = user;
    }

    public CommentReplyToBean getReplyTo() {
        return replyTo;
    }
    public void setReplyTo(CommentReplyToBean replyTo) {
        this.replyTo = replyTo;
    }

    public String getCtime() {
        return ctime;
    }
    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getParentId() {
        return parentId;
    }
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLikes() {
        return likes;
    }
    public void setLikes(int likes) {
        this.likes = likes;
    }
}
