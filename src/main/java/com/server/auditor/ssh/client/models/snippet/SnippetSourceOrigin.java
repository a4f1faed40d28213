package com.server.auditor.ssh.client.models.snippet;

/** Where the run of a snippet was started. */
public enum SnippetSourceOrigin {
    SNIPPETS_SCREEN
}
