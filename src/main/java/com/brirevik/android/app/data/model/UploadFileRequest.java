/*
 * Carries the name and type of a file as two strings, both null until set; nothing checks that the
 * type agrees with the name.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A request for an upload address for a file.
 */
public class UploadFileRequest implements Serializable {

    private String filename;
    private String filetype;

    public String getFilename() {
        return filename;
    }
    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFiletype() {
        return filetype;
    }
    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }
}
