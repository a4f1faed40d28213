/*
 * Links one tag id to one host id as a DBItem record with a shared flag; the constructor fixes
 * both ids, which have no setters, and shared starts false.
 */
package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** Links a tag to a host. */
public class TagHostDBModel extends DBItem {

    private long tagId;
    private long hostId;
    private boolean shared;

    public TagHostDBModel(long tagId, long hostId) {
        this.tagId = tagId;
        this.hostId = hostId;
    }

    public long getTagId() {
        return tagId;
    }

    public long getHostId() {
        return hostId;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
