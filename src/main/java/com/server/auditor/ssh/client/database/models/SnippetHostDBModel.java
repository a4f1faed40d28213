package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** Links a snippet to a host it runs on. */
public class SnippetHostDBModel extends DBItem {

    private long snippetId;
    private long hostId;

    public SnippetHostDBModel(long snippetId, long hostId) {
        this.snippetId = snippetId;
        this.hostId = hostId;
    }

    public long getSnippetId() {
        return snippetId;
    }

    public long getHostId() {
        return hostId;
    }
}
