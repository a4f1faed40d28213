package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** A trusted server: its host name and the public key it showed. */
public class KnownHostsDBModel extends DBItem {

    private String hostname;
    private String publicKey;

    public KnownHostsDBModel(String hostname, String publicKey) {
        this.hostname = hostname;
        this.publicKey = publicKey;
    }

    public String getHostname() {
        return hostname;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
