/*
 * Holds one book entry of a ranking list as mutable fields, with a few getters that normalize
 * stored text. A null sku id is turned into "" on read, and that value feeds the composite key.
 * View and hot counts are kept as strings but read back as ints, falling back to 0. The defaults
 * matter: payType starts at -1 and bookStatus at 1, so an unset value differs from a 0 written by
 * a setter.
 */
package com.brirevik.android.app.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class RankBookBean implements Serializable {
    private String bookId;
    private String bookSkuId;
    private String title;
    private String cover;
    private boolean completed;
    private String score;
    /**
     * Kept as text and parsed again on every getViews call.
     */
    private String views;
    /**
     * Written by setHots and parsed by getHots, so the accessor names do not match the field name.
     */
    private String hotCount;
    private int words;
    private AuthorBean author;
    private String copyright;
    private String briefDisplay;
    private String description;
    private List<BookTagBean> tags;
    private String recommendations;
    private int chapterCount;
    private int addBookShelf;
    private int resourceType;
    private boolean isShort;
    /**
     * Starts at -1 rather than 0, so a book whose pay type was never set can be told apart from
     * one set to 0.
     */
    private int payType = -1;
    private String languageCode;
    private String exponent;

    //bookStatus上架状态，默认为1
    private int bookStatus = 1;

    /**
     * Stored as given; nothing here ties it to the book's position in any list.
     */
    private int index;

    public int getAddBookShelf() {
        return addBookShelf;
    }

    public void setAddBookShelf(int addBookShelf) {
        this.addBookShelf = addBookShelf;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookSkuId() {
        // Only null is replaced, not other values. The stored "" means later reads and getKey
        // agree without another check.
        if (bookSkuId == null) {
            bookSkuId = "";
        }
        return bookSkuId;
    }

    public void setBookSkuId(String bookSkuId) {
        this.bookSkuId = bookSkuId;
    }

    /**
     * 获取bookId&skuId
     *
     * @return bookId_skuId
     */
    public String getKey() {
        // This reads through getBookSkuId(), so the key does not depend on call order.
        // Book "123" with a null sku always gives "123_".
        return bookId + "_" + getBookSkuId();
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getViews() {
        int view = 0;
        // TextUtils.isEmpty treats both null and "" as empty, so those skip parsing and return 0.
        if (!TextUtils.isEmpty(views)) {
            try {
                // Integer.valueOf accepts only a plain, optionally signed decimal that fits in an
                // int. "1200" gives 1200, while "1,200", " 12" and "3000000000" all throw and fall
                // through to 0.
                view = Integer.valueOf(views);
            } catch (Exception e) {
                view = 0;
            }
        }
        return view;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public int getHots() {
        int hot = 0;
        // Follows the same rules as getViews: null, "", non-numeric or out-of-range text all yield
        // 0, and "42" yields 42.
        if (!TextUtils.isEmpty(hotCount)) {
            try {
                hot = Integer.valueOf(hotCount);
            } catch (Exception e) {
                hot = 0;
            }
        }
        return hot;
    }

    /**
     * No check happens here, so bad text shows up only later, when getHots returns 0.
     */
    public void setHots(String hots) {
        this.hotCount = hots;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBriefDisplay() {
        return briefDisplay;
    }

    public void setBriefDisplay(String briefDisplay) {
        this.briefDisplay = briefDisplay;
    }

    public String getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(String recommendations) {
        this.recommendations = recommendations;
    }

    public List<BookTagBean> getTags() {
        return tags;
    }

    public void setTags(List<BookTagBean> tags) {
        this.tags = tags;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public boolean isShort() {
        return isShort;
    }

    public void setShort(boolean aShort) {
        isShort = aShort;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
