/*
 * Carries the fields of a comment or reply being posted, as a mutable Serializable bean whose
 * getters and setters store and return values unchanged; its userInfo is a Serializable
 * CommentUserBean.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A new comment (or reply) as posted to the comment service.
 */
public class CommentPostBean implements Serializable {

    /**
     * Nothing is filled in by default: strings and nested objects start null and order starts at
     * 0, so the caller must set every field the post needs.
     */
    private String userId;
    private CommentUserBean userInfo;
    private String bookId;
    private String bookSkuId;
    private String content;
    /**
     * parentId and replyTo are independent fields; setting one neither sets nor checks the other.
     */
    private String parentId;
    private ReplyToBean replyTo;
    private String chapterId;
    /**
     * order is a primitive int, so an unset value cannot be told apart from an explicit 0.
     */
    private int order;
    private String paragraphId;
    /**
     * paragraphContent holds a paragraph's text beside its paragraphId, and the two are not
     * checked against each other.
     */
    private String paragraphContent;

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public CommentUserBean getUserInfo() {
        return userInfo;
    }
    public void setUserInfo(CommentUserBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getBookId() {
        return bookId;
    }
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookSkuId() {
        return bookSkuId;
    }
    public void setBookSkuId(String bookSkuId) {
        this.bookSkuId = bookSkuId;
    }

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public String getParentId() {
        return parentId;
    }
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public ReplyToBean getReplyTo() {
        return replyTo;
    }
    public void setReplyTo(ReplyToBean replyTo) {
        this.replyTo = replyTo;
    }

    public String getChapterId() {
        return chapterId;
    }
    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getOrder() {
        return order;
    }
    public void setOrder(int order) {
        this.order = order;
    }

    public String getParagraphId() {
        return paragraphId;
    }
    public void setParagraphId(String paragraphId) {
        this.paragraphId = paragraphId;
    }

    public String getParagraphContent() {
        return paragraphContent;
    }
    public void setParagraphContent(String paragraphContent) {
        this.paragraphContent = paragraphContent;
    }
}
