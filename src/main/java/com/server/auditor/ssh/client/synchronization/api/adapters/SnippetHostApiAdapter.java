package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.SnippetHostDBAdapter;
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;

/** Writes links of snippets to hosts that the next sync has to send. */
public final class SnippetHostApiAdapter extends ApiAdapterAbstract<SnippetHostDBModel> {
    public SnippetHostApiAdapter(SnippetHostDBAdapter dbAdapter) {
        super(dbAdapter);
    }
}
