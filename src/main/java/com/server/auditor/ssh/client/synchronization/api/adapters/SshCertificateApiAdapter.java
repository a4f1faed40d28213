package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter;
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel;

/** Writes SSH certificates that the next sync has to send. */
public final class SshCertificateApiAdapter extends ApiAdapterAbstract<SshCertificateDBModel> {
    public SshCertificateApiAdapter(SshCertificateDBAdapter dbAdapter) {
        super(dbAdapter);
    }
}
