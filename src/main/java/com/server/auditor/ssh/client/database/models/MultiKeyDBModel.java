package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** A team's multi-key: one name for the public keys of all the team's devices, synced with the team. */
public class MultiKeyDBModel extends DBItem {

    private String label;

    public MultiKeyDBModel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
