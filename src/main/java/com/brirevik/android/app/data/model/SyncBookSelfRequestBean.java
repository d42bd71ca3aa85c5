/*
 * Request body for syncing a bookshelf: a list of Book entries, each describing one shelved title
 * with its identifiers, author data, language, pay type, last reading progress and a short-drama
 * flag. Every accessor stores or returns its field unchanged. Times are kept as strings, and no
 * format is enforced here. Ints default to 0, booleans to false and object fields to null when
 * never set, so a partly filled Book still serialises.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class SyncBookSelfRequestBean implements Serializable {

    /**
     * One shelved title; entries are independent and may repeat a bookId, as nothing here checks
     * for duplicates.
     */
    public static class Book implements Serializable {
        private String addTime; //加入书架时间
        private String authorId;
        private String authorName;
        private String bookCover;
        private String bookId;
        private String bookTitle;
        private String languageCode;
        /**
         * Chapter index and chapter order are stored separately and never derived from each other;
         * both default to 0.
         */
        private int lastReadChapterIndex;
        private int lastReadChapterOrder;
        private int lastReadPosition;//阅读位置偏移
        private String lastReadTime;//最后阅读时间
        private int payType; //付费类型

        /**
         * Held by reference, so changes made to the list after setBookSources are seen by this
         * Book.
         */
        private List<String> bookSources;

        /**
         * Stored and returned unchanged; nothing here generates or validates it.
         */
        private String traceId;

        private String authorPhoto;//作者头像
        private String bookSkuId;//skuId
        /**
         * Its accessors are isShort and setShort, so the boolean keeps the name short without the
         * "is" prefix.
         */
        private boolean isShort;//是否是短剧

        public boolean isShort() {
            return isShort;
        }

        public void setShort(boolean aShort) {
            isShort = aShort;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getBookCover() {
            return bookCover;
        }

        public void setBookCover(String bookCover) {
            this.bookCover = bookCover;
        }

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public void setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
        }

        public int getLastReadChapterIndex() {
            return lastReadChapterIndex;
        }

        public void setLastReadChapterIndex(int lastReadChapterIndex) {
            this.lastReadChapterIndex = lastReadChapterIndex;
        }

        public int getLastReadChapterOrder() {
            return lastReadChapterOrder;
        }

        public void setLastReadChapterOrder(int lastReadChapterOrder) {
            this.lastReadChapterOrder = lastReadChapterOrder;
        }

        public int getLastReadPosition() {
            return lastReadPosition;
        }

        public void setLastReadPosition(int lastReadPosition) {
            this.lastReadPosition = lastReadPosition;
        }

        public String getLastReadTime() {
            return lastReadTime;
        }

        public void setLastReadTime(String lastReadTime) {
            this.lastReadTime = lastReadTime;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public List<String> getBookSources() {
            return bookSources;
        }

        public void setBookSources(List<String> bookSources) {
            this.bookSources = bookSources;
        }

        public String getTraceId() {
            return traceId;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }


        public String getAuthorPhoto() {
            return authorPhoto;
        }

        public void setAuthorPhoto(String authorPhoto) {
            this.authorPhoto = authorPhoto;
        }


        public String getBookSkuId() {
            return bookSkuId;
        }

        public void setBookSkuId(String bookSkuId) {
            this.bookSkuId = bookSkuId;
        }

    }

    /**
     * Null until setBooks is called; an empty list and null are not distinguished here.
     */
    private List<Book> books;

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

}
