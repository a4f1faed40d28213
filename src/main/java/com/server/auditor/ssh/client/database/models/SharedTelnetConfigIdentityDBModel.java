/*
 * Holds a Telnet config id and an identity id, both primitive longs fixed by the constructor. The
 * shared flag starts false and changes only through setShared.
 */
package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** Links a Telnet config to the identity it logs in with. */
public class SharedTelnetConfigIdentityDBModel extends DBItem {

    private long telnetConfigId;
    private long identityId;
    private boolean shared;

    public SharedTelnetConfigIdentityDBModel(long telnetConfigId, long identityId) {
        this.telnetConfigId = telnetConfigId;
        this.identityId = identityId;
    }

    public long getTelnetConfigId() {
        return telnetConfigId;
    }

    public long getIdentityId() {
        return identityId;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
