/*
 * Holds one rule as the constructor set it, and no field is checked, so the type string and the
 * port numbers are kept as given.
 */
package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** A port-forwarding rule of a host; type is "local", "remote" or "dynamic". */
public class RuleDBModel extends DBItem {

    private long hostId;
    private String type;
    private int localPort;
    private String host;
    private int remotePort;

    public RuleDBModel(long hostId, String type, int localPort, String host, int remotePort) {
        this.hostId = hostId;
        this.type = type;
        this.localPort = localPort;
        this.host = host;
        this.remotePort = remotePort;
    }

    public long getHostId() {
        return hostId;
    }

    public String getType() {
        return type;
    }

    public int getLocalPort() {
        return localPort;
    }

    /**
     * The only setter in the class; the host id, type, host and remote port stay fixed after
     * construction.
     */
    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String getHost() {
        return host;
    }

    public int getRemotePort() {
        return remotePort;
    }
}
