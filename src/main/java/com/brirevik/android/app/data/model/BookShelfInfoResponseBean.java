/*
 * Wraps one page of bookshelf entries with the paging counters that came with it, and defines the
 * per-book entry type that BookShelfBean also uses for its books list. Fields are set and read
 * through plain accessors, and the page counters are stored as given. Nothing here checks that
 * pageIndex, pageSize, total and totalPages agree with each other or with the size of data. The
 * one accessor with logic is BookBean.getBookSkuId, which turns a null id into an empty string.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class BookShelfInfoResponseBean implements Serializable {

    /**
     * The entries for this page, returned by reference from getData; it stays null until setData
     * is given a list, so callers iterating it need a null check.
     */
    private List<BookBean> data;
    private boolean hasNextPages;
    private boolean hasPrevPages;
    /**
     * Kept as a long, like BookShelfBean.lastModified, so the value can pass between the two
     * without narrowing.
     */
    private long lastModified;
    /**
     * The four paging counters are independent ints. For example, total 45 with pageSize 20 would
     * pair with totalPages 3, but no code here derives or enforces that.
     */
    private int pageIndex;
    private int pageSize;
    private int total;
    private int totalPages;

    public List<BookBean> getData() {
        return data;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }

    public boolean isHasPrevPages() {
        return hasPrevPages;
    }

    public void setData(List<BookBean> data) {
        this.data = data;
    }

    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }

    public void setHasPrevPages(boolean hasPrevPages) {
        this.hasPrevPages = hasPrevPages;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * One shelf entry: identity, author, cover, status, pay and resource codes, and the reader's
     * last position in the book. It is Serializable like its outer class, so it can travel inside
     * a BookShelfBean that holds a list of them.
     */
    public static class BookBean implements Serializable {
        private String addTime;
        private String authorId;
        private String authorName;
        private String authorPhoto;
        private String bookCover;
        private String bookId;
        private String bookSkuId;
        /**
         * Starts at 1, so an entry whose status is never set reads 1 rather than 0;
         * BookLastListResponseBean names 1 STATUS_NORMAL and 0 STATUS_REMOVED.
         */
        private int bookStatus = 1;
        private List<String> bookSources;
        private String bookTitle;
        private int chapterCount;
        private boolean completed;
        private boolean isShort;
        private String languageCode;
        /**
         * The last-read spot is kept as a chapter index, a chapter order and a position; the three
         * are stored separately and never cross-checked here.
         */
        private int lastReadChapterIndex;
        private int lastReadChapterOrder;
        private int lastReadPosition;
        /**
         * Like addTime, kept as text, so no parsing or time-zone handling happens in this class.
         */
        private String lastReadTime;
        /**
         * Defaults to 0, unlike BookDetailBean.Book where payType starts at -1, so copying between
         * the two gives different values for an unset type.
         */
        private int payType;
        private int resourceType;
        private String traceId;

        public String getAddTime() {
            return addTime;
        }

        public String getAuthorId() {
            return authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getAuthorPhoto() {
            return authorPhoto;
        }

        public String getBookCover() {
            return bookCover;
        }

        public String getBookId() {
            return bookId;
        }

        /**
         * Replaces a null id with "" and stores it, so after the first call the field itself is ""
         * and any later serialization writes "" rather than null. Callers can therefore compare
         * the result without a null check.
         */
        public String getBookSkuId() {
            if (bookSkuId == null)
                bookSkuId = "";
            return bookSkuId;
        }

        public List<String> getBookSources() {
            return bookSources;
        }

        public int getBookStatus() {
            return bookStatus;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public int getChapterCount() {
            return chapterCount;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public int getLastReadChapterIndex() {
            return lastReadChapterIndex;
        }

        public int getLastReadChapterOrder() {
            return lastReadChapterOrder;
        }

        public int getLastReadPosition() {
            return lastReadPosition;
        }

        public String getLastReadTime() {
            return lastReadTime;
        }

        public int getPayType() {
            return payType;
        }

        public int getResourceType() {
            return resourceType;
        }

        public String getTraceId() {
            return traceId;
        }

        public boolean isCompleted() {
            return completed;
        }

        public boolean isShort() {
            return isShort;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setAuthorPhoto(String authorPhoto) {
            this.authorPhoto = authorPhoto;
        }

        public void setBookCover(String bookCover) {
            this.bookCover = bookCover;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setBookSkuId(String bookSkuId) {
            this.bookSkuId = bookSkuId;
        }

        public void setBookSources(List<String> bookSources) {
            this.bookSources = bookSources;
        }

        public void setBookStatus(int bookStatus) {
            this.bookStatus = bookStatus;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public void setChapterCount(int chapterCount) {
            this.chapterCount = chapterCount;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public void setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
        }

        public void setLastReadChapterIndex(int lastReadChapterIndex) {
            this.lastReadChapterIndex = lastReadChapterIndex;
        }

        public void setLastReadChapterOrder(int lastReadChapterOrder) {
            this.lastReadChapterOrder = lastReadChapterOrder;
        }

        public void setLastReadPosition(int lastReadPosition) {
            this.lastReadPosition = lastReadPosition;
        }

        public void setLastReadTime(String lastReadTime) {
            this.lastReadTime = lastReadTime;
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

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }
    }

}
