/*
 * Serializable bundle describing one audio book to play. It holds identity and display fields, the
 * current and original chapter positions, playback progress, and flags for coming from the reader,
 * a known book type and short form. It only holds state: every setter stores its argument without
 * checks.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class AudioBookBundle implements Serializable {
    private String bookId;

    // 当前章节位置 1 基
    private int chapterNumber = 1;
    // 原始章节位置 1 基
    private int originChapterNumber = 1;
    // 播放进度
    private double playbackProgress = 0d;
    /**
     * These string fields, including authorName, default to null, so readers of their getters must
     * handle null until they are set.
     */
    private String chapterType;
    private String skuId;
    private String title;
    private String coverUrl;
    private  String deepLink;

    private String authorName;

    /**
     * fromReader and knowBookType start false, so a fresh bundle reads as not from the reader and
     * of unknown type.
     */
    private boolean fromReader = false;

    private boolean knowBookType = false;

    /**
     * Defaults to 0; no values for it are defined in this class.
     */
    private int levelSource;

    /**
     * The field keeps the is prefix, while its accessors are isShort and setShort.
     */
    private boolean isShort = false;

    public String getAuthorName() {
        return authorName;
    }

    public String getBookId() {
        return bookId;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    public String getChapterType() {
        return chapterType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public int getLevelSource() {
        return levelSource;
    }

    public int getOriginChapterNumber() {
        return originChapterNumber;
    }

    public double getPlaybackProgress() {
        return playbackProgress;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFromReader() {
        return fromReader;
    }

    public boolean isKnowBookType() {
        return knowBookType;
    }

    public boolean isShort() {
        return isShort;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * No range check: 0 or negative values are stored as given, so callers must keep the position
     * 1-based themselves.
     */
    public void setChapterNumber(int chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public void setChapterType(String chapterType) {
        this.chapterType = chapterType;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setFromReader(boolean fromReader) {
        this.fromReader = fromReader;
    }

    public void setKnowBookType(boolean knowBookType) {
        this.knowBookType = knowBookType;
    }

    public void setLevelSource(int levelSource) {
        this.levelSource = levelSource;
    }

    /**
     * Neither this setter nor setChapterNumber changes the other field, so the two positions start
     * at 1 and move independently.
     */
    public void setOriginChapterNumber(int originChapterNumber) {
        this.originChapterNumber = originChapterNumber;
    }

    /**
     * Any double is accepted; this class sets no scale or bounds for progress.
     */
    public void setPlaybackProgress(double playbackProgress) {
        this.playbackProgress = playbackProgress;
    }

    public void setShort(boolean aShort) {
        isShort = aShort;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
