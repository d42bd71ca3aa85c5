/*
 * Holds one notice as flat fields: id, title, content, an int content type, an icon string, a read
 * flag and a long creation time. No logic is attached, and setters store values as given.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * An activity notice of the inbox.
 */
public class InboxActivityMessageBean implements Serializable {

    private String id;
    private String title;
    private String content;
    /**
     * A raw int with no constants or checks here; it reads 0 until set.
     */
    private int contentType;
    private String icon;
    /**
     * The field keeps the is prefix, while its accessors are isRead and setRead; it defaults to
     * false.
     */
    private boolean isRead;
    /**
     * A long that reads 0 if never set; its unit is not fixed by this class.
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

    public int getContentType() {
        return contentType;
    }
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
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
