package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/** Writes SSH keys that the next sync has to send. */
public final class SshKeyApiAdapter extends ApiAdapterAbstract<SshKeyDBModel> {
    public SshKeyApiAdapter(SshKeyDBAdapter dbAdapter) {
        super(dbAdapter);
    }
}
