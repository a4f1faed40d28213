/*
 * Stores one SSH config id and one identity id as a link record with a shared flag, on top of
 * DBItem.
 */
package com.server.auditor.ssh.client.database.models.credentialssharing;

import storage.DBItem;

/** Links an SSH config to the identity it logs in with. */
public class SharedSshConfigIdentityDBModel extends DBItem {

    private long sshConfigId;
    private long identityId;
    private boolean shared;

    /**
     * Both ids are set only here, so pointing at another config or identity means a new record;
     * shared starts false until setShared.
     */
    public SharedSshConfigIdentityDBModel(long sshConfigId, long identityId) {
        this.sshConfigId = sshConfigId;
        this.identityId = identityId;
    }

    public long getSshConfigId() {
        return sshConfigId;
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
