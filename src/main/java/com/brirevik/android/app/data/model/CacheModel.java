/*
 * Serializable cache entry that pairs an update timestamp with a string value and an arbitrary
 * object. Both constructors start value as an empty string rather than null, and only the
 * two-argument constructor sets the object.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class CacheModel implements Serializable {


    private long updateTime;
    private String value;
    /**
     * Typed as Object, so Java serialization of an entry succeeds only if the stored object is
     * itself serializable or null.
     */
    private Object objectData;

    public CacheModel() {
        this.updateTime = 0L;
        this.value = "";
    }

    public CacheModel(long updateTime, Object object) {
        this.value = "";
        this.updateTime = updateTime;
        this.objectData = object;
    }

    public Object getObjectData() {
        return objectData;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getValue() {
        return value;
    }

    public void setObjectData(Object objectData) {
        this.objectData = objectData;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
