package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** A package of snippets; snippets point at it by package id. */
public class SnippetPackageDBModel extends DBItem {

    private boolean shared;

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
