/*
 * Mutable record of a proxy: a boxed identity id, which is null until set, and a shared flag,
 * which is false until set.
 */
package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

public class ProxyDBModel extends DBItem {

    private Long identityId;
    private boolean shared;

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
