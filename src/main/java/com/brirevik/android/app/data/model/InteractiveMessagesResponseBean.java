/*
 * Holds one page of messages: a list of nested Data items and a flag for whether more pages exist.
 * Each Data item carries ids, texts, an int type, a string time, a read flag, a redirect string
 * and a nested Sender. No page number or cursor is held here, only the flag. All three levels are
 * flat beans with no logic, and each nested object reference is null until set.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of interaction messages (replies and likes of the user's comments).
 */
public class InteractiveMessagesResponseBean implements Serializable {

    /**
     * Null until set. The getter returns this same list, so changes through it show here, and
     * nothing here tells an empty list apart from a missing one.
     */
    private List<Data> data;
    /**
     * Defaults to false; its getter is isHasNextPages.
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

    /** A message. */
    public static class Data implements Serializable {

        private String id;
        /**
         * A raw int; no constants or checks here decide which kinds of message it stands for, and
         * it reads 0 until set.
         */
        private int type;
        private String bookId;
        private String bookTitle;
        private String commentId;
        private String content;
        /**
         * Kept apart from content; either string may be null on its own, and nothing here fills
         * one from the other.
         */
        private String parentCommentContent;
        /**
         * A String, unlike the long createTime of the inbox beans, so no numeric conversion or
         * unit is applied here.
         */
        private String ctime;
        private boolean isRead;
        /**
         * Stored as a plain string; nothing here parses or checks it.
         */
        private String redirect;
        /**
         * Null until set; callers must check it before reading sender fields.
         */
        private Sender sender;

        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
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

        public String getCommentId() {
            return commentId;
        }
        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getContent() {
            return content;
        }
        public void setContent(String content) {
            this.content = content;
        }

        public String getParentCommentContent() {
            return parentCommentContent;
        }
        public void setParentCommentContent(String parentCommentContent) {
            this.parentCommentContent = parentCommentContent;
        }

        public String getCtime() {
            return ctime;
        }
        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public boolean isRead() {
            return isRead;
        }
        public void setRead(boolean isRead) {
            this.isRead = isRead;
        }

        public String getRedirect() {
            return redirect;
        }
        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public Sender getSender() {
            return sender;
        }
        public void setSender(Sender sender) {
            this.sender = sender;
        }

        /** Who sent it. */
        public static class Sender implements Serializable {

            private String id;
            private String name;
            private String avatar;
            /**
             * The field keeps the is prefix, while its accessors are isVip and setVip; it defaults
             * to false.
             */
            private boolean isVip;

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

            public String getAvatar() {
                return avatar;
            }
            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public boolean isVip() {
                return isVip;
            }
            public void setVip(boolean isVip) {
                this.isVip = isVip;
            }
        }
    }
}
