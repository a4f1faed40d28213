package com.server.auditor.ssh.client.database.models.config;

import storage.DBItem;

/** SSH settings of a host or group; the startup snippet runs after connecting. */
public class SshRemoteConfigDBModel extends DBItem {

    private Long startupSnippetId;

    public Long getStartupSnippetId() {
        return startupSnippetId;
    }

    public void setStartupSnippetId(Long startupSnippetId) {
        this.startupSnippetId = startupSnippetId;
    }
}
