/*
 * Models a book's detail payload: the book's metadata in Book, the content of one chapter in
 * ChapterContent, and BookAuthor as a third nested holder for an author's id, name and photo.
 * Every type is mutable with plain accessors. Some Book getters return an empty string for missing
 * text, so callers can display the result without a null check. Book also starts with non-zero
 * defaults for bookStatus and payType, so a book whose values are never set does not read 0 for
 * them.
 */
package com.brirevik.android.app.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class BookDetailBean implements Serializable {

    private Book book;
    private ChapterContent chapterContent;

    public Book getBook() {
        return book;
    }

    public ChapterContent getChapterContent() {
        return chapterContent;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setChapterContent(ChapterContent chapterContent) {
        this.chapterContent = chapterContent;
    }

    /**
     * Serializable metadata for one book; its author field is typed AuthorBean rather than the
     * BookAuthor class nested below.
     */
    public static class Book implements Serializable {
        private int addBookShelf;
        private AuthorBean author;
        private String bookId;
        private String bookSkuId;
        /**
         * Starts at 1, so an unset status reads 1, the value BookLastListResponseBean names
         * STATUS_NORMAL.
         */
        private int bookStatus = 1;
        private int chapterCount;
        /**
         * The field name ends in Com, but it is read and written only through getClassicSentences
         * and setClassicSentences.
         */
        private String classicSentencesCom;
        private boolean completed;
        private String copyright;
        private String cover;
        private String description;
        private boolean isShort;
        private String languageCode;
        /**
         * Starts at -1 rather than 0, so an unset pay type differs from an explicit 0.
         */
        private int payType = -1;
        private int resourceType;
        private int splitChapterCount;
        private List<BookTagBean> tags;
        private String title;
        private String topic;
        private String topicContent;
        /**
         * Both counts default to 0 and are stored without range checks.
         */
        private int views;
        private int words;

        public int getAddBookShelf() {
            return addBookShelf;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public String getBookId() {
            return bookId;
        }

        /**
         * Replaces a null id with "" and keeps it in the field, so a book with no SKU id returns
         * "" here and reads as "" from then on, including when serialized. An empty string passed
         * to the setter stays empty.
         */
        public String getBookSkuId() {
            if (bookSkuId == null)
                bookSkuId = "";
            return bookSkuId;
        }

        public int getBookStatus() {
            return bookStatus;
        }

        public int getChapterCount() {
            return chapterCount;
        }

        /**
         * Returns "" for null or empty text via TextUtils.isEmpty; unlike getBookSkuId it does not
         * write back, so a null field stays null.
         */
        public String getClassicSentences() {
            if (TextUtils.isEmpty(classicSentencesCom))
                return "";
            return classicSentencesCom;
        }

        public String getCopyright() {
            return copyright;
        }

        public String getCover() {
            return cover;
        }

        public String getDescription() {
            return description;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public int getPayType() {
            return payType;
        }

        public int getResourceType() {
            return resourceType;
        }

        public int getSplitChapterCount() {
            return splitChapterCount;
        }

        public List<BookTagBean> getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Same rule as getClassicSentences: a null topic returns "" while the field itself stays
         * null; getTopicContent below works the same way.
         */
        public String getTopic() {
            if (TextUtils.isEmpty(topic))
                return "";
            return topic;
        }

        public String getTopicContent() {
            if (TextUtils.isEmpty(topicContent))
                return "";
            return topicContent;
        }

        public int getViews() {
            return views;
        }

        public int getWords() {
            return words;
        }

        public boolean isCompleted() {
            return completed;
        }

        public boolean isShort() {
            return isShort;
        }

        public void setAddBookShelf(int addBookShelf) {
            this.addBookShelf = addBookShelf;
        }

        public void setAuthor(AuthorBean author) {
            this.author = author;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setBookSkuId(String bookSkuId) {
            this.bookSkuId = bookSkuId;
        }

        public void setBookStatus(int bookStatus) {
            this.bookStatus = bookStatus;
        }

        public void setChapterCount(int chapterCount) {
            this.chapterCount = chapterCount;
        }

        /**
         * Writes classicSentencesCom, so the value set here is what getClassicSentences returns,
         * or "" if it is null or empty.
         */
        public void setClassicSentences(String classicSentences) {
            classicSentencesCom = classicSentences;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public void setShort(boolean aShort) {
            isShort = aShort;
        }

        public void setSplitChapterCount(int splitChapterCount) {
            this.splitChapterCount = splitChapterCount;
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

        public void setWords(int words) {
            this.words = words;
        }
    }

    /**
     * Text and identifiers of a single chapter: full content, freeContent, title and originTitle,
     * a secret string and a word count, each passed through unchanged.
     */
    public static class ChapterContent {
        private String content;
        private String freeContent;
        private String id;
        private String originTitle;
        private String secret;
        private String title;
        private int words;

        public String getContent() {
            return content;
        }

        public String getFreeContent() {
            return freeContent;
        }

        public String getId() {
            return id;
        }

        public String getOriginTitle() {
            return originTitle;
        }

        public String getSecret() {
            return secret;
        }

        public String getTitle() {
            return title;
        }

        public int getWords() {
            return words;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setFreeContent(String freeContent) {
            this.freeContent = freeContent;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOriginTitle(String originTitle) {
            this.originTitle = originTitle;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWords(int words) {
            this.words = words;
        }
    }

    /**
     * Plain holder of an author's id, name and photo string, each returned exactly as set.
     */
    public static class BookAuthor {
        private String authorId;
        private String authorName;
        private String photo;

        public String getAuthorId() {
            return authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }

}
