/*
 * Holds two strings from an upload reply: the URL to upload to and the resulting storage path.
 * Both are null until set and are kept exactly as given.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class UploadFileResponse implements Serializable {
    private String uploadUrl;
    private String ossFilePath;

    public String getOssFilePath() {
        return ossFilePath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setOssFilePath(String ossFilePath) {
        this.ossFilePath = ossFilePath;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
