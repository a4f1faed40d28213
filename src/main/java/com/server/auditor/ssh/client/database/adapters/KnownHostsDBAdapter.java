/*
 * Converts between known_host rows and KnownHostsDBModel using only the hostname and public_key
 * columns. The names that fromCursor reads must match the keys that putValues writes, so that a
 * stored entry reads back with the same hostname and key.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;

public class KnownHostsDBAdapter extends DbAdapterAbstract<KnownHostsDBModel> {

    public KnownHostsDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "known_host");
    }

    @Override
    protected KnownHostsDBModel fromCursor(Cursor cursor) {
        return new KnownHostsDBModel(getString(cursor, "hostname"), getString(cursor, "public_key"));
    }

    @Override
    protected void putValues(KnownHostsDBModel item, ContentValues values) {
        values.put("hostname", item.getHostname());
        values.put("public_key", item.getPublicKey());
    }
}
