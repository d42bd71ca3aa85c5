/*
 * Models one page of a genre-tag search response: the full tag list for the filter row, the page
 * of books with a next-page flag, and a loosely typed AB result map. SecondTag entries carry a
 * mutable selection flag, and PagedResult holds Data rows for the books plus hasNextPages. All
 * three levels are plain mutable beans whose list and map fields keep the references the setters
 * receive.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of the genre tag search: all tags for the filter row and the books found.
 */
public class GenreTagSearchBookBean implements Serializable {

    private List<SecondTag> allTags;
    private PagedResult pagedResult;
    /**
     * abResult maps String keys to Object values, so values arrive untyped and each reader must
     * cast them. The map is null when absent.
     */
    private Map<String, Object> abResult;

    public List<SecondTag> getAllTags() {
        return allTags;
    }
    public void setAllTags(List<SecondTag> allTags) {
        this.allTags = allTags;
    }

    public PagedResult getPagedResult() {
        return pagedResult;
    }
    public void setPagedResult(PagedResult pagedResult) {
        this.pagedResult = pagedResult;
    }

    public Map<String, Object> getAbResult() {
        return abResult;
    }
    public void setAbResult(Map<String, Object> abResult) {
        this.abResult = abResult;
    }

    /** A tag to filter by. */
    public static class SecondTag implements Serializable {

        private String tagId;
        private String tagName;
        /**
         * isSelected is a primitive boolean, so a tag starts unselected. The state lives on this
         * object, so every list sharing the same SecondTag instance sees a change made through
         * setSelected.
         */
        private boolean isSelected;

        public String getTagId() {
            return tagId;
        }
        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public String getTagName() {
            return tagName;
        }
        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public boolean isSelected() {
            return isSelected;
        }
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    /** The books of one page. */
    public static class PagedResult implements Serializable {

        /**
         * data is null when absent, which is distinct from an empty list, so callers iterating it
         * must check for null first.
         */
        private List<Data> data;
        /**
         * hasNextPages defaults to false, so a page with the flag absent reads as the last one.
         */
        private boolean hasNextPages;

        public List<Data> getData() {
            return data;
        }
        public void setData(List<Data> data) {
            this.data = data;
        }

        public boolean isHasNextPages() {
            return hasNextPages;
        }
        public void setHasNextPages(boolean hasNextPages) {
            this.hasNextPages = hasNextPages;
        }

        /** A book found. */
        public static class Data implements Serializable {

            private String bookId;
            /**
             * Each book carries both a bookId and a bookSkuId. Nothing here links the two, so code
             * keyed on one must not assume the other matches.
             */
            private String bookSkuId;
            private String title;
            private String cover;
            private String authorName;
            private String description;
            /**
             * tags uses BookTagBean, so a book's tags have a different type from the filter row's
             * SecondTag list.
             */
            private List<BookTagBean> tags;
            /**
             * views and addBookShelf are ints, so they cannot hold counts above Integer.MAX_VALUE
             * (2,147,483,647), and an absent count reads 0.
             */
            private int views;
            private int addBookShelf;
            /**
             * isShort follows the same accessor pattern as isSelected: isShort() reads it and
             * setShort writes it.
             */
            private boolean isShort;
            private String key;

            public String getBookId() {
                return bookId;
            }
            public void setBookId(String bookId) {
                this.bookId = bookId;
            }

            public String getBookSkuId() {
                return bookSkuId;
            }
            public void setBookSkuId(String bookSkuId) {
                this.bookSkuId = bookSkuId;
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

            public String getAuthorName() {
                return authorName;
            }
            public void setAuthorName(String authorName) {
                this.authorName = authorName;
            }

            public String getDescription() {
                return description;
            }
            public void setDescription(String description) {
                this.description = description;
            }

            public List<BookTagBean> getTags() {
                return tags;
            }
            public void setTags(List<BookTagBean> tags) {
                this.tags = tags;
            }

            public int getViews() {
                return views;
            }
            public void setViews(int views) {
                this.views = views;
            }

            public int getAddBookShelf() {
                return addBookShelf;
            }
            public void setAddBookShelf(int addBookShelf) {
                this.addBookShelf = addBookShelf;
            }

            public boolean isShort() {
                return isShort;
            }
            public void setShort(boolean isShort) {
                this.isShort = isShort;
            }

            public String getKey() {
                return key;
            }
            public void setKey(String key) {
                this.key = key;
            }
        }
    }
}
