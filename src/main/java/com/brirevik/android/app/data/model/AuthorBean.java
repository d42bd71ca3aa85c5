package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A book's author.
 */
public class AuthorBean implements Serializable {

    private String authorId;
    private String authorName;
    private String photo;

    public String getAuthorId() {
        return authorId;
    }
    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }
    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getPhoto() {
        return photo;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
