// Stand-in for the Aliyun SLS log producer (not in the registry): logs are kept in memory, nothing is sent.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();
    private long logTime = System.currentTimeMillis() / 1000;

    public void putContent(String key, String value) { content.put(key, value); }

    public void putContent(String key, Object value) { content.put(key, String.valueOf(value)); }

    public Map<String, String> getContent() { return content; }

    public void setLogTime(long seconds) { logTime = seconds; }

    public long getLogTime() { return logTime; }
}
