package com.server.auditor.ssh.client.models;

import java.io.Serializable;

/** Who a connection logs in as: a user name with a password and/or a stored SSH key. */
public class Identity implements Serializable {
    private String username;
    private String password;
    private Long sshKeyId;
    private boolean visible;

    public Identity(String username, String password, Long sshKeyId, boolean visible) {
        this.username = username;
        this.password = password;
        this.sshKeyId = sshKeyId;
        this.visible = visible;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getSshKeyId() {
        return sshKeyId;
    }

    public void setSshKeyId(Long sshKeyId) {
        this.sshKeyId = sshKeyId;
    }
}
