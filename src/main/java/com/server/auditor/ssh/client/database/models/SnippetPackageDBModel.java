/*
 * Holds a snippet package's label and shared flag as a storage record built on DBItem; the label
 * can be given at construction or set later, and shared starts false.
 */
package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** A package of snippets; snippets point at it by package id. */
public class SnippetPackageDBModel extends DBItem {

    private String label;
    private boolean shared;

    public SnippetPackageDBModel() {
    }

    public SnippetPackageDBModel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
