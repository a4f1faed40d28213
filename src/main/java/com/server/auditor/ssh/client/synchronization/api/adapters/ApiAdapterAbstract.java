package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;

import storage.DBItem;

/**
 * Writes records that the next sync has to send: a new or changed row gets the status
 * STATUS_TO_SYNC, and a deleted row stays, marked STATUS_DELETED, until the sync has sent it.
 */
public abstract class ApiAdapterAbstract<T extends DBItem> {
    /** Status of a row created or changed here and not yet sent to the backend. */
    public static final int STATUS_TO_SYNC = 2;

    private final DbAdapterAbstract<T> dbAdapter;

    protected ApiAdapterAbstract(DbAdapterAbstract<T> dbAdapter) {
        this.dbAdapter = dbAdapter;
    }

    /** Stores a new record and returns its local id. */
    public long postItem(T item) {
        item.setStatus(STATUS_TO_SYNC);
        return dbAdapter.add(item);
    }

    public void putItem(T item) {
        item.setStatus(STATUS_TO_SYNC);
        dbAdapter.update(item);
    }

    public void deleteItem(T item) {
        item.setStatus(DBItem.STATUS_DELETED);
        dbAdapter.update(item);
    }
}
