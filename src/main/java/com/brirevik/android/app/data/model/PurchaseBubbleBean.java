/*
 * Carries a comment count and a paragraph id as plain mutable fields; the count starts at 0 and
 * the id at null until they are set.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class PurchaseBubbleBean implements Serializable {
    private int commentCount;
    private String paragraphId;

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getParagraphId() {
        return paragraphId;
    }

    public void setParagraphId(String paragraphId) {
        this.paragraphId = paragraphId;
    }
}
