package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel;

/** Writes links of SSH configs to identities that the next sync has to send. */
public final class SshConfigIdentityApiAdapter extends ApiAdapterAbstract<SharedSshConfigIdentityDBModel> {
    public SshConfigIdentityApiAdapter(SshConfigIdentityDBAdapter dbAdapter) {
        super(dbAdapter);
    }
}
