// Stand-in for the SensorsFocus SDK (com.sensorsdata.sf), not in the registry: campaign types only, no campaign is ever pushed.
package com.sensorsdata.sf.core.entity;

import com.sensorsdata.sf.ui.view.SensorsFocusActionModel;

public class SFCampaign {
    public enum Type { PRESET, CUSTOMIZED }

    private final Type type;
    private final String content;
    private final SensorsFocusActionModel action;

    public SFCampaign(Type type, String content, SensorsFocusActionModel action) {
        this.type = type;
        this.content = content;
        this.action = action;
    }

    public Type getType() { return type; }
    public String getContent() { return content; }
    public SensorsFocusActionModel getAction() { return action; }
}
