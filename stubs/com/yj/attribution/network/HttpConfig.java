// Stand-in for the in-house attribution SDK (com.yj.attribution), not in the registry: it keeps its ids and values locally and reports to no service.
package com.yj.attribution.network;

public class HttpConfig {
    private int connectionTimeout = 15000;
    private int readTimeout = 15000;

    public int getConnectionTimeout() { return connectionTimeout; }
    public void setConnectionTimeout(int millis) { connectionTimeout = millis; }
    public int getReadTimeout() { return readTimeout; }
    public void setReadTimeout(int millis) { readTimeout = millis; }
}
