package com.brirevik.android.app.data.model;

import java.io.Serializable;

/**
 * The answer to an attachment upload for a support request: the upload's token, which the request
 * then names to attach the file.
 */
public class ZendeskUploadBean implements Serializable {

    private Upload upload;

    public Upload getUpload() {
        return upload;
    }
    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    /** One uploaded file. */
    public static class Upload implements Serializable {

        private String token;

        public String getToken() {
            return token;
        }
        public void setToken(String token) {
            this.token = token;
        }
    }
}
