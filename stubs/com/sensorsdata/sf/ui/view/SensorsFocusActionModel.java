// Stand-in for the SensorsFocus SDK (com.sensorsdata.sf), not in the registry: campaign types only, no campaign is ever pushed.
package com.sensorsdata.sf.ui.view;

import org.json.JSONObject;

public enum SensorsFocusActionModel {
    OPEN_LINK, COPY, CLOSE, CUSTOMIZE;

    private String value;
    private JSONObject extra = new JSONObject();

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }

    public JSONObject getExtra() { return extra; }

    public void setExtra(JSONObject extra) { this.extra = extra != null ? extra : new JSONObject(); }
}
