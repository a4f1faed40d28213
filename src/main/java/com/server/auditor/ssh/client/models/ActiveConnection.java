package com.server.auditor.ssh.client.models;

import java.io.Serializable;

/** A connection that is open or being opened: its id and, when it is to a saved host, the host's id. */
public class ActiveConnection implements Serializable {

    private long id;
    private Long hostId;
    private final String host;

    public ActiveConnection(String host) {
        this.host = host;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getHostId() {
        return hostId;
    }

    public void setHostId(Long hostId) {
        this.hostId = hostId;
    }

    public String getHost() {
        return host;
    }
}
