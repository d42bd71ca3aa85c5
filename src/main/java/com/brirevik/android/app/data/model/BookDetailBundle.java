/*
 * Gathers a book's ids, title, author name and photo, cover, description, tags and counts, plus
 * deep-link and audio-float flags, into one Serializable object. The setters store values as
 * given, except setDescription, which caps long text. Two setDeepLink overloads write two
 * different fields.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class BookDetailBundle implements Serializable {
    private int addShelfCount;
    private String authorName;
    private String authorPhoto;
    private String bookId;
    private String coverUrl;
    private String description;
    private boolean isDeepLink;
    private String skuId;
    private List<BookTagBean> tags;
    private String title;
    private int viewCount = 0;
    private boolean audioFloat;
    private String deepLink;

    /**
     * Starts deepLink as "" so getDeepLink returns null only if setDeepLink(String) is later given
     * null; the two false assignments repeat the boolean defaults.
     */
    public BookDetailBundle() {
        deepLink = "";
        isDeepLink = false;
        audioFloat = false;
    }

    public int getAddShelfCount() {
        return addShelfCount;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorPhoto() {
        return authorPhoto;
    }

    public String getBookId() {
        return bookId;

    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getDescription() {
        return description;
    }

    public String getSkuId() {
        return skuId;
    }

    public List<BookTagBean> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isAudioFloat() {
        return audioFloat;
    }

    public boolean isDeepLink() {
        return isDeepLink;
    }

    public void setAddShelfCount(int addShelfCount) {
        this.addShelfCount = addShelfCount;
    }

    public void setAudioFloat(boolean audioFloat) {
        this.audioFloat = audioFloat;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorPhoto(String authorPhoto) {
        this.authorPhoto = authorPhoto;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * This overload takes a boolean and sets the flag read by isDeepLink(); the String overload
     * below sets the text read by getDeepLink(). The argument type picks the overload.
     */
    public void setDeepLink(boolean deepLink) {
        isDeepLink = deepLink;
    }

    /**
     * Keeps at most 2000 characters and marks the cut: a 2500-character description becomes its
     * first 2000 characters plus "...", 2003 in all, while exactly 2000 is kept whole and null is
     * stored as null.
     */
    public void setDescription(String description) {
        if (description != null && description.length() > 2000)
            this.description = description.substring(0, 2000) + "...";
        else
            this.description = description;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setTags(List<BookTagBean> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
