/*
 * Holds one comment as a plain mutable record: each private field has a getter and setter that
 * read or write it directly, with no checks, conversion or copying. The author, the listed replies
 * and the comment being answered are held in CommentUserBean, CommentRepliesBean and
 * CommentReplyToBean, which are Serializable as well. The static CommentBook carries the book the
 * comment belongs to. Because the class implements Serializable, Java serialization writes every
 * non-null nested value too, and any such value whose type is not Serializable makes the write
 * throw.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One comment of a book, chapter or paragraph, with its author, likes and first replies.
 */
public class CommentListBean implements Serializable {

    /**
     * No field has an initializer, so on a fresh instance the references are null, the ints and
     * the long are 0 and the booleans are false until a setter or a deserializer fills them.
     */
    private String id;
    private String bookId;
    private String bookSkuId;
    private String chapterId;
    private String paragraphId;
    private String content;
    private CommentUserBean user;
    /**
     * total is an int here, while CommentRepliesBean keeps its total as a String, so code moving a
     * count between the two must convert it.
     */
    private int total;
    private int likes;
    /**
     * setReplies stores the caller's list itself and getReplies hands back that same list, so
     * changes to it show through this comment; it stays null if never set.
     */
    private List<CommentRepliesBean> replies;
    private CommentReplyToBean replyTo;
    private String parentId;
    /**
     * Creation time is kept twice, as text in ctime and as a long in createTime; nothing here
     * derives one from the other, so a caller that sets one must also set the other if both are
     * read.
     */
    private String ctime;
    private long createTime;
    private CommentBook book;
    /**
     * hidden, empty and limited are bare flags with no logic attached; their accessors use the
     * is-prefix form.
     */
    private boolean hidden;
    private boolean empty;
    private boolean limited;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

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

    public String getChapterId() {
        return chapterId;
    }
    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getParagraphId() {
        return paragraphId;
    }
    public void setParagraphId(String paragraphId) {
        this.paragraphId = paragraphId;
    }

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public CommentUserBean getUser() {
        return user;
    }
    public void setUser(CommentUserBean user) {
        this.user = user;
    }

    public int getTotal() {
        return total;
    }
    public void setTotal(int total) {
        this.total = total;
    }

    public int getLikes() {
        return likes;
    }
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public List<CommentRepliesBean> getReplies() {
        return replies;
    }
    public void setReplies(List<CommentRepliesBean> replies) {
        this.replies = replies;
    }

    public CommentReplyToBean getReplyTo() {
        return replyTo;
    }
    public void setReplyTo(CommentReplyToBean replyTo) {
        this.replyTo = replyTo;
    }

    public String getParentId() {
        return parentId;
    }
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCtime() {
        return ctime;
    }
    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public CommentBook getBook() {
        return book;
    }
    public void setBook(CommentBook book) {
        this.book = book;
    }

    public boolean isHidden() {
        return hidden;
    }
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isEmpty() {
        return empty;
    }
    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isLimited() {
        return limited;
    }
    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    /** The book a comment belongs to, as the detail page shows it. */
    public static class CommentBook implements Serializable {

        /**
         * CommentBook is a static nested class, so it holds no reference to an enclosing comment
         * and can be created or serialized alone; like the outer class it has no initializers.
         */
        private String bookId;
        private String bookSkuId;
        private String title;
        private String cover;
        private long words;
        /**
         * The field is named isCompleted, but the accessors are isCompleted() and setCompleted(),
         * so a bean-property view reads it as completed.
         */
        private boolean isCompleted;
        private AuthorBean author;
        /**
         * addBookShelf is an int rather than a boolean; its value is passed through unchanged and
         * is not interpreted here.
         */
        private int addBookShelf;
        private String description;
        private int views;
        /**
         * tags is held by reference like replies, and getTags returns the stored list or null.
         */
        private List<BookTagBean> tags;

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

        public long getWords() {
            return words;
        }
        public void setWords(long words) {
            this.words = words;
        }

        public boolean isCompleted() {
            return isCompleted;
        }
        public void setCompleted(boolean isCompleted) {
            this.isCompleted = isCompleted;
        }

        public AuthorBean getAuthor() {
            return author;
        }
        public void setAuthor(AuthorBean author) {
            this.author = author;
        }

        public int getAddBookShelf() {
            return addBookShelf;
        }
        public void setAddBookShelf(int addBookShelf) {
            this.addBookShelf = addBookShelf;
        }

        public String getDescription() {
            return description;
        }
        public void setDescription(String description) {
            this.description = description;
        }

        public int getViews() {
            return views;
        }
        public void setViews(int views) {
            this.views = views;
        }

        public List<BookTagBean> getTags() {
            return tags;
        }
        public void setTags(List<BookTagBean> tags) {
            this.tags = tags;
        }
    }
}
