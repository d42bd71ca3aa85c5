package com.pellaren.analytics.android.sdk.bean;

import org.json.JSONObject;

/** Hands an event's properties to the property plugin, which may add to them. */
public class BDPropertiesFetcher {
    private JSONObject properties;

    public JSONObject getProperties() {
        return properties;
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }
}
