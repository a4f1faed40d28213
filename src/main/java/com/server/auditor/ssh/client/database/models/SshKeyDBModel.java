/*
 * Keeps one SSH key record on top of DBItem: label, passphrase, both key texts, key type,
 * biometric alias, shared flag and two time strings. The constructor fixes the passphrase and both
 * key texts, which have no setters; the other values are filled in through setters afterwards.
 */
package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** An SSH key pair; a key kept in the device keystore has a biometric alias. */
public class SshKeyDBModel extends DBItem {

    private String label;
    private String passphrase;
    private String privateKey;
    private String publicKey;
    private String keyType;
    /**
     * Starts null until setBiometricAlias gives it a value.
     */
    private String biometricAlias;
    private boolean shared;
    /**
     * Both time values are kept as strings and start null; nothing here reads or parses either of
     * them.
     */
    private String dateTime;
    private String updatedAtTime;

    /**
     * Key type, alias and both time strings start null and shared starts false until their setters
     * run.
     */
    public SshKeyDBModel(String label, String passphrase, String privateKey, String publicKey) {
        this.label = label;
        this.passphrase = passphrase;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPassphrase() {
        return passphrase;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getBiometricAlias() {
        return biometricAlias;
    }

    public void setBiometricAlias(String biometricAlias) {
        this.biometricAlias = biometricAlias;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getUpdatedAtTime() {
        return updatedAtTime;
    }

    public void setUpdatedAtTime(String updatedAtTime) {
        this.updatedAtTime = updatedAtTime;
    }
}
