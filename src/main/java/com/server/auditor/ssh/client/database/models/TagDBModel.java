/*
 * Stores only a shared flag, starting false, on top of what DBItem keeps for a tag.
 */
package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

public class TagDBModel extends DBItem {

    private boolean shared;

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
