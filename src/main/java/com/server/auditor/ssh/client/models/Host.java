package com.server.auditor.ssh.client.models;

import android.text.TextUtils;

import com.server.auditor.ssh.client.models.properties.LocalProperties;

import java.io.Serializable;
import java.util.Objects;

import hosts.HostType;

/**
 * A saved host as lists and connections see it: the fields of its record, read once. The header
 * text is the title, or the address when the host has no title.
 */
public class Host implements Serializable {

    private final long id;
    private final String title;
    private final String address;
    private final Integer port;
    private final String username;
    private final String password;
    private final String osModelType;
    private final Long groupId;
    private final boolean shared;
    private final long updatedAt;

    public Host(long id, String title, String address, Integer port, String username, String password,
                String osModelType, Long groupId, boolean shared, long updatedAt) {
        this.id = id;
        this.title = title;
        this.address = address;
        this.port = port;
        this.username = username;
        this.password = password;
        this.osModelType = osModelType;
        this.groupId = groupId;
        this.shared = shared;
        this.updatedAt = updatedAt;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public Integer getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getOsModelType() {
        return osModelType;
    }

    public Long getGroupId() {
        return groupId;
    }

    public boolean isShared() {
        return shared;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getHeaderText() {
        return TextUtils.isEmpty(title) ? address : title;
    }

    /** Remote unless the host is a local source of the SFTP screen. */
    private HostType hostType = HostType.remote;

    /** A local source of the SFTP screen: a directory of the device (its tree URI) or the app's own storage. */
    public Host(String address, String title, LocalProperties properties) {
        this(0, title, address, null, null, null, null, null, false, 0);
        this.hostType = HostType.local;
    }

    public HostType getHostType() {
        return hostType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Host)) return false;
        Host host = (Host) o;
        return id == host.id && shared == host.shared && updatedAt == host.updatedAt
                && Objects.equals(title, host.title) && Objects.equals(address, host.address)
                && Objects.equals(port, host.port) && Objects.equals(username, host.username)
                && Objects.equals(osModelType, host.osModelType) && Objects.equals(groupId, host.groupId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, address, port, username, osModelType, groupId, shared, updatedAt);
    }

    @Override
    public String toString() {
        return "Host(id=" + id + ", header=" + getHeaderText() + ')';
    }
}
