/*
 * Applies the same status marking to host rows, so each host write here is flagged for the next
 * sync to send.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.HostDBModel;

/** Writes hosts that the next sync sends. */
public class HostApiAdapter extends ApiAdapterAbstract<HostDBModel> {
    public HostApiAdapter(DbAdapterAbstract<HostDBModel> dbAdapter) {
        super(dbAdapter);
    }
}
