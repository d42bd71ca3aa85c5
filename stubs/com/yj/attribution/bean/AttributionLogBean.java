// Stand-in for the in-house attribution SDK (com.yj.attribution), not in the registry: it keeps its ids and values locally and reports to no service.
package com.yj.attribution.bean;

public class AttributionLogBean {
    private String attribution_step;
    private String attribution_source;
    private String attribution_link;
    private long attribution_time;
    private long responseTime;
    private String type;
    private int requestOrder;

    public AttributionLogBean(String step, String source, String link, long time, long responseTime, String type, int requestOrder) {
        this.attribution_step = step;
        this.attribution_source = source;
        this.attribution_link = link;
        this.attribution_time = time;
        this.responseTime = responseTime;
        this.type = type;
        this.requestOrder = requestOrder;
    }

    public String getAttribution_step() { return attribution_step; }
    public String getAttribution_source() { return attribution_source; }
    public String getAttribution_link() { return attribution_link; }
    public long getAttribution_time() { return attribution_time; }
    public long getResponseTime() { return responseTime; }
    public String getType() { return type; }
    public int getRequestOrder() { return requestOrder; }

    @Override
    public String toString() {
        return "AttributionLogBean{step=" + attribution_step + ", source=" + attribution_source + ", link=" + attribution_link
                + ", time=" + attribution_time + ", responseTime=" + responseTime + ", type=" + type + ", order=" + requestOrder + "}";
    }
}
