package com.server.auditor.ssh.client.models;

import java.io.Serializable;

import types.ConnectionType;

/** What every connection has: its id (the terminal session's id once started), host and type. */
public abstract class BaseConnection implements Serializable {
    protected long id;
    protected Long hostId;
    protected ConnectionType type;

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

    public ConnectionType getType() {
        return type;
    }
}
