/*
 * One unlocked chapter: its id, title, order within the book and a creation time, all stored as
 * set with no checks.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class UnlockedChapterBean implements Serializable {
    private String chapterId;
    private String chapterTitle;
    private int chapterOrder;
    /**
     * A long, wide enough for epoch milliseconds, though this class does not fix the unit. It is 0
     * until set.
     */
    private long createTime;

    public String getChapterId() {
        return chapterId;
    }

    public int getChapterOrder() {
        return chapterOrder;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterOrder(int chapterOrder) {
        this.chapterOrder = chapterOrder;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
