/*
 * Describes a book the user has unlocked: its SKU id, title, cover and a short-book flag, plus
 * three unlock counters. Instances are plain holders, and nothing here derives one count from
 * another.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class UnlockedBookBean implements Serializable {
    private String bookSkuId;
    private String bookTitle;
    private String bookCover;
    private boolean isShort;
    /**
     * Kept as its own field beside the original and split counts, and the class never checks that
     * it equals their sum. Read each getter for the figure it names.
     */
    private int unLockedChapterNum;
    private int unLockedOriginalChapterNum;
    private int unLockedSplitChapterNum;


    public String getBookCover() {
        return bookCover;
    }

    public String getBookSkuId() {
        return bookSkuId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public int getUnLockedChapterNum() {
        return unLockedChapterNum;
    }

    public int getUnLockedOriginalChapterNum() {
        return unLockedOriginalChapterNum;
    }

    public int getUnLockedSplitChapterNum() {
        return unLockedSplitChapterNum;
    }

    public boolean isShort() {
        return isShort;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public void setBookSkuId(String bookSkuId) {
        this.bookSkuId = bookSkuId;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    /**
     * Writes isShort, and the getter is isShort(), so the bean property name is short rather than
     * isShort.
     */
    public void setShort(boolean aShort) {
        isShort = aShort;
    }

    public void setUnLockedChapterNum(int unLockedChapterNum) {
        this.unLockedChapterNum = unLockedChapterNum;
    }

    public void setUnLockedOriginalChapterNum(int unLockedOriginalChapterNum) {
        this.unLockedOriginalChapterNum = unLockedOriginalChapterNum;
    }

    public void setUnLockedSplitChapterNum(int unLockedSplitChapterNum) {
        this.unLockedSplitChapterNum = unLockedSplitChapterNum;
    }


}
