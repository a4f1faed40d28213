/*
 * Applies the status marking of ApiAdapterAbstract to group rows, so a group posted, updated or
 * deleted here is flagged for the next sync.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

/** Writes groups that the next sync sends. */
public class GroupApiAdapter extends ApiAdapterAbstract<GroupDBModel> {
    public GroupApiAdapter(DbAdapterAbstract<GroupDBModel> dbAdapter) {
        super(dbAdapter);
    }
}
