/*
 * Converts port_forwarding_rule rows to RuleDBModel and back. The five columns go to the
 * constructor in the order host_id, type, local_port, host, remote_port, and putValues writes the
 * same five under the same names.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.RuleDBModel;

public class PFRulesDBAdapter extends DbAdapterAbstract<RuleDBModel> {

    public PFRulesDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "port_forwarding_rule");
    }

    @Override
    protected RuleDBModel fromCursor(Cursor cursor) {
        // host_id and both ports are read with getColumnIndexOrThrow and primitive getters. A
        // table without one of these columns fails here with IllegalArgumentException, and the
        // values come back as plain numbers rather than nullable ones.
        return new RuleDBModel(cursor.getLong(cursor.getColumnIndexOrThrow("host_id")), getString(cursor, "type"),
                cursor.getInt(cursor.getColumnIndexOrThrow("local_port")), getString(cursor, "host"),
                cursor.getInt(cursor.getColumnIndexOrThrow("remote_port")));
    }

    @Override
    protected void putValues(RuleDBModel item, ContentValues values) {
        values.put("host_id", item.getHostId());
        values.put("type", item.getType());
        values.put("local_port", item.getLocalPort());
        values.put("host", item.getHost());
        values.put("remote_port", item.getRemotePort());
    }
}
