package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.models.UsedHost;

/** The connection history. */
public class HistoryDBAdapter extends DbAdapterAbstract<UsedHost> {
    private final SQLiteOpenHelper helper;

    public HistoryDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "history");
        this.helper = helper;
    }

    @Override
    protected UsedHost fromCursor(Cursor cursor) {
        return new UsedHost(getString(cursor, "created_at"), getString(cursor, "hostname"), getIntOrNull(cursor, "port"),
                getString(cursor, "username"), getString(cursor, "connection_type"));
    }

    @Override
    protected void putValues(UsedHost item, ContentValues values) {
        values.put("created_at", item.getCreatedAt());
        values.put("hostname", item.getHostname());
        values.put("port", item.getPort());
        values.put("username", item.getUsername());
        values.put("connection_type", item.getConnectionType());
    }

    public void deleteAllItems() {
        helper.getWritableDatabase().delete("history", null, null);
    }
}
