package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter;
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;

/** Writes snippet packages that the next sync has to send. */
public final class SnippetPackageApiAdapter extends ApiAdapterAbstract<SnippetPackageDBModel> {
    public SnippetPackageApiAdapter(SnippetPackageDBAdapter dbAdapter) {
        super(dbAdapter);
    }
}
