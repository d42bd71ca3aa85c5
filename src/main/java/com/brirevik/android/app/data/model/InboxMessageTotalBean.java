/*
 * Reports inbox counts as three ints, a nested LatestMessage object and two flags. The total is
 * stored as given, not computed from the other two counts, so the class never checks that it
 * equals their sum. LatestMessage is a separate static nested bean, and its own read flag and time
 * are independent of the outer fields.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Unread counts of the inbox and the latest unread message.
 */
public class InboxMessageTotalBean implements Serializable {

    /**
     * Stored, not summed. With unreadMessageCount 3 and unreadNotificationCount 2, this still
     * reads whatever was set, for example 0 if it was never set, rather than 5.
     */
    private int totalUnreadCount;
    private int unreadMessageCount;
    private int unreadNotificationCount;
    /**
     * Null until set; callers must check it before reading the message's fields.
     */
    private LatestMessage latestUnreadMessage;
    /**
     * The getter for hasRead is isHasRead, while the isReward field keeps its is prefix and its
     * getter is isReward; both default to false.
     */
    private boolean hasRead;
    private boolean isReward;

    public int getTotalUnreadCount() {
        return totalUnreadCount;
    }
    public void setTotalUnreadCount(int totalUnreadCount) {
        this.totalUnreadCount = totalUnreadCount;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public int getUnreadNotificationCount() {
        return unreadNotificationCount;
    }
    public void setUnreadNotificationCount(int unreadNotificationCount) {
        this.unreadNotificationCount = unreadNotificationCount;
    }

    public LatestMessage getLatestUnreadMessage() {
        return latestUnreadMessage;
    }
    public void setLatestUnreadMessage(LatestMessage latestUnreadMessage) {
        this.latestUnreadMessage = latestUnreadMessage;
    }

    public boolean isHasRead() {
        return hasRead;
    }
    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean isReward() {
        return isReward;
    }
    public void setReward(boolean isReward) {
        this.isReward = isReward;
    }

    /** The latest unread message. */
    public static class LatestMessage implements Serializable {

        private String id;
        private String title;
        private String content;
        /**
         * type and contentType are two separate raw ints with no constants or range checks here;
         * both read 0 until set.
         */
        private int type;
        private int contentType;
        private boolean isRead;
        /**
         * A long that reads 0 when never set.
         */
        private long createTime;

        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }
        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }

        public int getContentType() {
            return contentType;
        }
        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public boolean isRead() {
            return isRead;
        }
        public void setRead(boolean isRead) {
            this.isRead = isRead;
        }

        public long getCreateTime() {
            return createTime;
        }
        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
