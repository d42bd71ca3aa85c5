/*
 * Wraps a list of reach entries. Each entry is a plain record holding a resource type, a position,
 * a value, a url, a link url, start and end times, and an update style, note and forced flag.
 * Every field is written through a setter and read back unchanged, and the class does not check
 * time order or which fields belong together.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class ReachPopResponseBean implements Serializable {

    /**
     * Null until set; the getter returns the stored list itself, so edits made through it change
     * this bean.
     */
    private List<ReachInfo> reachs;

    public List<ReachInfo> getReachs() {
        return reachs;
    }

    public void setReachs(List<ReachInfo> reachs) {
        this.reachs = reachs;
    }

    /**
     * A static nested class, unlike the inner classes of RankBean, so entries can be built without
     * an enclosing response object.
     */
    public static class ReachInfo implements Serializable {
        private int resourceType;    // 资源位属性
        private String value;
        private String url;
        private long startTime;     // 开始时间（时间戳）
        private long endTime;       // 结束时间（时间戳）
        private int reachPosition;   // 资源位
        private String linkUrl;        // 点击跳转url
        private int updateStyle;
        private String updateNote;  // 更新说明
        private boolean isForcedUpdate; // 是否强制更新

        /**
         * Neither time is compared here with the clock or with the other time, so a window whose
         * end is before its start is stored as given.
         */
        public long getEndTime() {
            return endTime;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getReachPosition() {
            return reachPosition;
        }

        public int getResourceType() {
            return resourceType;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getUpdateNote() {
            return updateNote;
        }

        public int getUpdateStyle() {
            return updateStyle;
        }

        public String getUrl() {
            return url;
        }

        public String getValue() {
            return value;
        }

        public boolean isForcedUpdate() {
            return isForcedUpdate;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setForcedUpdate(boolean forcedUpdate) {
            isForcedUpdate = forcedUpdate;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setReachPosition(int reachPosition) {
            this.reachPosition = reachPosition;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setUpdateNote(String updateNote) {
            this.updateNote = updateNote;
        }

        public void setUpdateStyle(int updateStyle) {
            this.updateStyle = updateStyle;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
