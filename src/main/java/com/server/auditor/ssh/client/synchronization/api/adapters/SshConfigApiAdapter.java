package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;

/** Writes SSH configs that the next sync has to send. */
public final class SshConfigApiAdapter extends ApiAdapterAbstract<SshRemoteConfigDBModel> {
    public SshConfigApiAdapter(SshConfigDBAdapter dbAdapter) {
        super(dbAdapter);
    }
}
