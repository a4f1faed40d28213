package com.server.auditor.ssh.client.synchronization.api.models;

/** The account's device credentials: the user name and the key the backend issued to this device. */
public class ApiKey implements java.io.Serializable {
    private final String username;
    private final String key;

    public ApiKey(String username, String key) {
        this.username = username;
        this.key = key;
    }

    public String getUsername() {
        return username;
    }

    public String getKey() {
        return key;
    }
}
