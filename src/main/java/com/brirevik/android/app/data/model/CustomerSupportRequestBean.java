/*
 * Bundles a support message with a reply address, a type string and a list of image references,
 * each stored as given without validation.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A support request: the message, how to reply, and attached images.
 */
public class CustomerSupportRequestBean implements Serializable {

    private String content;
    private String email;
    private String type;
    /**
     * images holds whatever list reference the setter received, so it can be null, empty or shared
     * with the caller, who may still change it.
     */
    private List<String> images;

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public List<String> getImages() {
        return images;
    }
    public void setImages(List<String> images) {
        this.images = images;
    }
}
