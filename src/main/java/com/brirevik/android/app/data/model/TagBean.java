/*
 * Carries one page of tags as a list of nested Data entries, each an id and a name kept as
 * strings, plus a flag for whether more pages follow. The list is null and the flag false until
 * set, and the getter returns the stored list itself.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of bookstore tags.
 */
public class TagBean implements Serializable {

    private List<Data> data;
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

    /** A tag. */
    public static class Data implements Serializable {

        private String id;
        private String name;

        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
    }
}
