package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** A saved host: the group it is in and its SSH and Telnet configs. */
public class HostDBModel extends DBItem {

    private Long groupId;
    private Long sshConfigId;
    private Long telnetConfigId;
    private boolean shared;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getSshConfigId() {
        return sshConfigId;
    }

    public void setSshConfigId(Long sshConfigId) {
        this.sshConfigId = sshConfigId;
    }

    public Long getTelnetConfigId() {
        return telnetConfigId;
    }

    public void setTelnetConfigId(Long telnetConfigId) {
        this.telnetConfigId = telnetConfigId;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
