/*
 * Groups three book lists from one response: the library, the reading history and library
 * recommendations. All three share the same BookInfo shape. Each list is null until set, and the
 * getters return the stored list objects themselves, so changes made through a returned list show
 * up in the bean.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class UserMergedBookBean implements Serializable {
    private List<BookInfo> library;
    private List<BookInfo> history;
    private List<BookInfo> libraryRecommend;

    public List<BookInfo> getHistory() {
        return history;
    }

    public List<BookInfo> getLibrary() {
        return library;
    }

    public List<BookInfo> getLibraryRecommend() {
        return libraryRecommend;
    }

    public void setHistory(List<BookInfo> history) {
        this.history = history;
    }

    public void setLibrary(List<BookInfo> library) {
        this.library = library;
    }

    public void setLibraryRecommend(List<BookInfo> libraryRecommend) {
        this.libraryRecommend = libraryRecommend;
    }

    /**
     * Keeps only cover, description, id, skuId and title, with id and skuId as separate strings
     * that nothing here relates. There is no equals or hashCode, so two BookInfo objects with the
     * same id count as different objects in sets and as map keys.
     */
    public static class BookInfo implements Serializable {
        private String cover;
        private String description;
        private String id;
        private String skuId;
        private String title;

        public String getCover() {
            return cover;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getTitle() {
            return title;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
