/*
 * Records a snapshot of network state: a connected flag, an int type code, and optional proxy
 * name, host and port. All members are plain accessors with no validation.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class NetworkInfoBean implements Serializable {
    /**
     * Starts true, so an instance that is never filled in reports a connection.
     */
    private boolean isConnectToNetwork = true;
    private int type;
    private boolean isProxy = false;
    /**
     * The proxy strings start empty rather than null and the port starts at 0, so a fresh bean
     * reads without null checks. The setters still accept null.
     */
    private String proxyName = "";
    private String proxyHost = "";
    private int proxyPort = 0;

    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyName() {
        return proxyName;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public int getType() {
        return type;
    }

    public boolean isConnectToNetwork() {
        return isConnectToNetwork;
    }

    public boolean isProxy() {
        return isProxy;
    }

    public void setConnectToNetwork(boolean connectToNetwork) {
        isConnectToNetwork = connectToNetwork;
    }

    public void setProxy(boolean proxy) {
        isProxy = proxy;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setType(int type) {
        this.type = type;
    }
}
