/*
 * Request holder naming a chapter, a paragraph and a user, along with that user's info object. It
 * is not Serializable and does no validation, so any field may be null when it is read.
 */
package com.brirevik.android.app.data.model;

/**
 * 描述：评论点赞 请求数据类
 */
public class CommentLikeRequestBean {


    private String chapterId;
    private String paragraphId;
    private String userId;
    /**
     * Kept alongside userId; nothing here checks that the two describe the same user.
     */
    private CommentUserBean userInfo;

    public String getChapterId() {
        return this.chapterId;
    }

    public String getParagraphId() {
        return this.paragraphId;
    }

    public String getUserId() {
        return this.userId;
    }

    public CommentUserBean getUserInfo() {
        return this.userInfo;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setParagraphId(String paragraphId) {
        this.paragraphId = paragraphId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserInfo(CommentUserBean userInfo) {
        this.userInfo = userInfo;
    }
}
