package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** A keyboard shortcut: its keys, shown in ascending order. */
public class ShortcutsTrainDBModel extends DBItem {

    private String[] keys;
    private double order;

    public ShortcutsTrainDBModel(String[] keys, double order) {
        this.keys = keys;
        this.order = order;
    }

    public String[] getKeys() {
        return keys;
    }

    public double getOrder() {
        return order;
    }
}
