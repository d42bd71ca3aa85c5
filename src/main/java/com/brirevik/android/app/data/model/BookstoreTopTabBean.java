/*
 * Serializable holder for a tab's id, display name, hot flag and int resource type, with plain
 * getters and setters and no logic.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class BookstoreTopTabBean implements Serializable {
    private String id;
    private boolean isHot;
    private String name;
    /**
     * Int code stored as received; BookstoreBookBean keeps a field of the same name and type.
     */
    private int resourceType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResourceType() {
        return resourceType;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}
