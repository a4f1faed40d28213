package com.server.auditor.ssh.client.synchronization.api.models;

import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData;

/**
 * The account's device credentials: the user name and the key the backend issued to this device,
 * with the salts of the device's encryption and HMAC keys (new crypto) and, in a password-recovery
 * answer, the personal key set and the records the backend sent along.
 */
public class ApiKey implements java.io.Serializable {
    private String username;
    private final String key;
    private String base64Salt;
    private String base64HMacSalt;
    private transient String personalKeySet;
    private transient BulkModelFullData terminalObjects;

    public ApiKey(String username, String key) {
        this.username = username;
        this.key = key;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getKey() {
        return key;
    }

    public String getBase64Salt() {
        return base64Salt;
    }

    public void setBase64Salt(String base64Salt) {
        this.base64Salt = base64Salt;
    }

    public String getBase64HMacSalt() {
        return base64HMacSalt;
    }

    public void setBase64HmacSalt(String base64HMacSalt) {
        this.base64HMacSalt = base64HMacSalt;
    }

    public String getPersonalKeySet() {
        return personalKeySet;
    }

    public void setPersonalKeySet(String personalKeySet) {
        this.personalKeySet = personalKeySet;
    }

    public BulkModelFullData getTerminalObjects() {
        return terminalObjects;
    }

    public void setTerminalObjects(BulkModelFullData terminalObjects) {
        this.terminalObjects = terminalObjects;
    }
}
