/*
 * Holds a certificate's material text, the local id of its key and a shared flag as a DBItem
 * record.
 */
package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** A certificate for the SSH key whose local id is keyId. */
public class SshCertificateDBModel extends DBItem {

    private String material;
    /**
     * Has no setter, so a certificate stays bound to the key it was built for; a different key
     * needs a new record.
     */
    private long keyId;
    private boolean shared;

    public SshCertificateDBModel(String material, long keyId, boolean shared) {
        this.material = material;
        this.keyId = keyId;
        this.shared = shared;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public long getKeyId() {
        return keyId;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
