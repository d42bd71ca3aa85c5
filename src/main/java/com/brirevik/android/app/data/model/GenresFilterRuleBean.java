/*
 * Holds three independent lists of choices, and each element is the same nested Data type with a
 * label, a value and a selection flag. The lists share no state, and nothing here limits how many
 * choices in one list are selected.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The filters of the genre book search: word count, status and sort order, each a list of choices.
 */
public class GenresFilterRuleBean implements Serializable {

    private List<Data> wordCount;
    private List<Data> status;
    private List<Data> sortBy;

    public List<Data> getWordCount() {
        return wordCount;
    }
    public void setWordCount(List<Data> wordCount) {
        this.wordCount = wordCount;
    }

    public List<Data> getStatus() {
        return status;
    }
    public void setStatus(List<Data> status) {
        this.status = status;
    }

    public List<Data> getSortBy() {
        return sortBy;
    }
    public void setSortBy(List<Data> sortBy) {
        this.sortBy = sortBy;
    }

    /** One choice of a filter. */
    public static class Data implements Serializable {

        /**
         * Two separate strings; nothing here derives one from the other or checks either for null.
         */
        private String displayName;
        private String value;
        /**
         * The field keeps the is prefix, while its accessors are isSelected and setSelected; it
         * defaults to false.
         */
        private boolean isSelected;

        public String getDisplayName() {
            return displayName;
        }
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }

        public boolean isSelected() {
            return isSelected;
        }
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }
}
