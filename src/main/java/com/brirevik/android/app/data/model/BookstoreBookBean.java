/*
 * Serializable holder for one book entry in the bookstore data, mostly plain getters and setters,
 * plus two derived reads. getBookSkuId replaces a null SKU id with an empty string inside the
 * field itself. getKey joins bookId with that normalized SKU id, so a key can be built before any
 * SKU id is set. The recommendSource field is also written from outside:
 * BookstoreChildNodeBean.getBooks(String) and BookstoreDataBean.getBooks overwrite it on every
 * book they return, so its value depends on which getter last handed out the list.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class BookstoreBookBean implements Serializable {

    /**
     * First half of getKey; string concatenation turns a null id into the text null there, because
     * only the SKU half is normalized.
     */
    private String bookId;

    private int addBookShelf;
    private AuthorBean author;
    private String authorName;
    /**
     * May stay null in the field until getBookSkuId is first called, which then stores an empty
     * string in its place.
     */
    private String bookSkuId;
    private String briefDisplay;
    private List<String> classicSentences;
    private String classicSentencesCom;
    private String cover;
    private String description;
    private String exponent;
    private int hotCount;
    private boolean isSelected;
    private boolean isShort;
    private String recommendations;
    private int payType;
    /**
     * Replaced by the container beans' book getters whenever they hold a non-empty source, so a
     * value set here directly can be lost on the next such call.
     */
    private String recommendSource;
    private int resourceType;
    private String score;
    private List<BookTagBean> tags;
    private String sellingPoint;
    private String title;
    private String topic;
    private String topicContent;
    private int views;
    private int viewsCount;

    public int getAddBookShelf() {
        return this.addBookShelf;
    }

    public AuthorBean getAuthor() {
        return this.author;
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public String getBookId() {
        return this.bookId;
    }

    /**
     * Normalizes lazily and writes the result back, so a getter changes state. Example: with
     * bookSkuId null, the first call stores an empty string and returns it, and the field stays
     * non-null until setBookSkuId stores null again.
     */
    public String getBookSkuId() {
        if (this.bookSkuId == null) {
            this.bookSkuId = "";
        }
        return this.bookSkuId;
    }


    public String getBriefDisplay() {
        return this.briefDisplay;
    }

    public List<String> getClassicSentences() {
        return this.classicSentences;
    }

    public String getClassicSentencesCom() {
        return this.classicSentencesCom;
    }

    public String getCover() {
        return this.cover;
    }

    public String getDescription() {
        return this.description;
    }

    public String getExponent() {
        return this.exponent;
    }

    public int getHotCount() {
        return this.hotCount;
    }


    /**
     * Joins bookId and the normalized SKU id with an underscore: bookId "12" with SKU "7" gives
     * "12_7", and bookId "12" with no SKU gives "12_". Going through getBookSkuId keeps the text
     * null out of the SKU half, and it also leaves the field set to an empty string.
     */
    public String getKey() {
        return bookId + "_" + getBookSkuId();
    }

    public int getPayType() {
        return this.payType;
    }

    public String getRecommendSource() {
        return this.recommendSource;
    }

    public String getRecommendations() {
        return this.recommendations;
    }

    public int getResourceType() {
        return this.resourceType;
    }

    public String getScore() {
        return this.score;
    }

    public String getSellingPoint() {
        return this.sellingPoint;
    }

    public List<BookTagBean> getTags() {
        return this.tags;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTopic() {
        return this.topic;
    }

    public String getTopicContent() {
        return this.topicContent;
    }

    public int getViews() {
        return this.views;
    }

    public int getViewsCount() {
        return this.viewsCount;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public boolean isShort() {
        return this.isShort;
    }

    public void setAddBookShelf(int addBookShelf) {
        this.addBookShelf = addBookShelf;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Stores the value as given, including null; the next call to getBookSkuId or getKey turns a
     * null back into an empty string.
     */
    public void setBookSkuId(String bookSkuId) {
        this.bookSkuId = bookSkuId;
    }

    public void setBriefDisplay(String briefDisplay) {
        this.briefDisplay = briefDisplay;
    }

    public void setClassicSentences(List<String> classicSentences) {
        this.classicSentences = classicSentences;
    }

    public void setClassicSentencesCom(String classicSentencesCom) {
        this.classicSentencesCom = classicSentencesCom;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public void setHotCount(int hotCount) {
        this.hotCount = hotCount;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setRecommendSource(String recommendSource) {
        this.recommendSource = recommendSource;
    }

    public void setRecommendations(String recommendations) {
        this.recommendations = recommendations;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Writes the single flag read by both isSelected and getSelected.
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setSellingPoint(String sellingPoint) {
        this.sellingPoint = sellingPoint;
    }

    /**
     * Writes the single flag read by both isShort and getShort.
     */
    public void setShort(boolean aShort) {
        this.isShort = aShort;
    }

    public void setTags(List<BookTagBean> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = viewsCount;
    }

    /** The same flags under the names "short" and "selected". */
    public boolean getShort() {
        return isShort;
    }

    public boolean getSelected() {
        return isSelected;
    }
}
