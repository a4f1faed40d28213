package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** Credentials that SSH configs and proxies use; an identity may point at an SSH key. */
public class IdentityDBModel extends DBItem {

    private Long sshKeyId;
    private boolean shared;
    /** Hidden identities belong to one host and are left out of the visible count. */
    private boolean visible = true;

    public Long getSshKeyId() {
        return sshKeyId;
    }

    public void setSshKeyId(Long sshKeyId) {
        this.sshKeyId = sshKeyId;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
