package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Marks inbox messages as read: one message by id and type, or all of them.
 */
public class UpdateReadRequestBean implements Serializable {

    private String id;
    private int type;
    private boolean all;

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

    public boolean isAll() {
        return all;
    }
    public void setAll(boolean all) {
        this.all = all;
    }

    /** The same flag under the name "all", for callers that set it that way. */
    public boolean getAll() {
        return all;
    }
}
