package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** One hop of a host's chain: the host is reached through the chained host; hops go in _id order. */
public class ChainHostsDBModel extends DBItem {

    private long hostId;
    private long chainedHostId;

    public ChainHostsDBModel(long hostId, long chainedHostId) {
        this.hostId = hostId;
        this.chainedHostId = chainedHostId;
    }

    public long getHostId() {
        return hostId;
    }

    public long getChainedHostId() {
        return chainedHostId;
    }
}
