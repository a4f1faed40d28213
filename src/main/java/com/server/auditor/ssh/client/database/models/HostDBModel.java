/*
 * Mutable record with only the default constructor. Every field starts at its Java default: null
 * for the strings and the boxed values, false for shared and 0 for updatedAt. Each field is then
 * set through its own setter.
 */
package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/**
 * A saved host: what the host editor writes (title, address, port, username, password, OS), the
 * group it is in, its SSH and Telnet configs, and when it was last changed (ms since the epoch).
 */
public class HostDBModel extends DBItem {

    private String title;
    private String address;
    /**
     * Boxed, so a host with no port set returns null from getPort, and unboxing that null into an
     * int throws NullPointerException.
     */
    private Integer port;
    private String username;
    private String password;
    /**
     * Kept as a plain string; this class does not check it against any list of values.
     */
    private String osModelType;
    private long updatedAt;
    /**
     * The group and config ids are boxed and stay null until set, whereas updatedAt is a primitive
     * and reads 0 until set.
     */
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOsModelType() {
        return osModelType;
    }

    public void setOsModelType(String osModelType) {
        this.osModelType = osModelType;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
