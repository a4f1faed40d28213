package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;

/** Writes snippets that the next sync has to send. */
public final class SnippetApiAdapter extends ApiAdapterAbstract<SnippetDBModel> {
    public SnippetApiAdapter(SnippetDBAdapter dbAdapter) {
        super(dbAdapter);
    }
}
