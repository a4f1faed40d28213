/*
 * Mutable record of a host group. The constructor sets the title, the parent and the two config
 * ids. The shared flag, sharing mode, change time and nested-host count are set later through
 * setters, and they start as false, null, 0 and 0.
 */
package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** A group of hosts; a top-level group has no parent group. */
public class GroupDBModel extends DBItem {

    private String title;
    /**
     * Boxed, so it can hold null, and unboxing a null into a long would throw
     * NullPointerException.
     */
    private Long parentGroupId;
    /**
     * The config ids are boxed too but have no setters, so they keep the values the constructor
     * gave them.
     */
    private Long sshConfigId;
    private Long telnetConfigId;
    private boolean shared;
    private String sharingMode;
    /** When the group was last changed, ms since the epoch. */
    private long updatedAt;
    /** Shown in lists only; not stored. */
    private int countAllNestedHosts;

    public GroupDBModel(String title, Long parentGroupId, Long sshConfigId, Long telnetConfigId) {
        this.title = title;
        this.parentGroupId = parentGroupId;
        this.sshConfigId = sshConfigId;
        this.telnetConfigId = telnetConfigId;
    }

    public String getTitle() {
        return title;
    }

    public Long getParentGroupId() {
        return parentGroupId;
    }

    public Long getSshConfigId() {
        return sshConfigId;
    }

    public Long getTelnetConfigId() {
        return telnetConfigId;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getSharingMode() {
        return sharingMode;
    }

    public void setSharingMode(String sharingMode) {
        this.sharingMode = sharingMode;
    }

    /**
     * Title and parent can change after construction, unlike the two config ids.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setParentGroupId(Long parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getCountAllNestedHosts() {
        return countAllNestedHosts;
    }

    public void setCountAllNestedHosts(int countAllNestedHosts) {
        this.countAllNestedHosts = countAllNestedHosts;
    }
}
