// Stand-in for the Aliyun SLS log producer (not in the registry): logs are kept in memory, nothing is sent.
package com.aliyun.sls.android.producer;

import android.content.Context;

/**
 * Setters only store their values, and nothing reads them except the packet log count; unlike the
 * real producer, no credential, persistence or send setting changes what happens to logs.
 */
public class LogProducerConfig {
    private final String endpoint;
    private final String project;
    private final String logstore;
    private String accessKeyId;
    private String accessKeySecret;
    private int packetLogCount;
    private int packetTimeout;
    private int persistent;
    private String persistentFilePath;
    private int sendThreadCount;
    private int persistentMaxFileCount;
    private int persistentMaxFileSize;
    private int persistentMaxLogCount;
    private int dropDelayLog;
    private int dropUnauthorizedLog;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore) {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public String getEndpoint() { return endpoint; }
    public String getProject() { return project; }
    public String getLogstore() { return logstore; }
    public void setAccessKeyId(String v) { accessKeyId = v; }
    public void setAccessKeySecret(String v) { accessKeySecret = v; }
    public void setPacketLogCount(int v) { packetLogCount = v; }
    public int getPacketLogCount() { return packetLogCount; }
    public void setPacketTimeout(int v) { packetTimeout = v; }
    public void setPersistent(int v) { persistent = v; }
    public void setPersistentFilePath(String v) { persistentFilePath = v; }
    public void setSendThreadCount(int v) { sendThreadCount = v; }
    public void setPersistentMaxFileCount(int v) { persistentMaxFileCount = v; }
    public void setPersistentMaxFileSize(int v) { persistentMaxFileSize = v; }
    public void setPersistentMaxLogCount(int v) { persistentMaxLogCount = v; }
    public void setDropDelayLog(int v) { dropDelayLog = v; }
    public void setDropUnauthorizedLog(int v) { dropUnauthorizedLog = v; }
}
