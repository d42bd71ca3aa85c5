/*
 * Wraps one nested Data object holding a task id, a category name, a type, a callback name and a
 * last flag. The outer object holds only the Data reference, which is null until set, so readers
 * must check it before reading any field.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The web page's request to show a rewarded ad for a task.
 */
public class RewardsRequestAdCallback implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }

    /** The task and where to report the result. */
    public static class Data implements Serializable {

        private String taskId;
        private String categoryName;
        private String type;
        /**
         * Stored as given; nothing here checks its content.
         */
        private String callback;
        /**
         * The field keeps the is prefix, while its accessors are isLast and setLast; it defaults
         * to false.
         */
        private boolean isLast;

        public String getTaskId() {
            return taskId;
        }
        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getCategoryName() {
            return categoryName;
        }
        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }

        public String getCallback() {
            return callback;
        }
        public void setCallback(String callback) {
            this.callback = callback;
        }

        public boolean isLast() {
            return isLast;
        }
        public void setLast(boolean isLast) {
            this.isLast = isLast;
        }
    }
}
