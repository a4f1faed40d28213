package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;

public class ChainHostsDBAdapter extends DbAdapterAbstract<ChainHostsDBModel> {

    public ChainHostsDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "chain_host");
    }

    @Override
    protected ChainHostsDBModel fromCursor(Cursor cursor) {
        return new ChainHostsDBModel(cursor.getLong(cursor.getColumnIndexOrThrow("host_id")),
                cursor.getLong(cursor.getColumnIndexOrThrow("chained_host_id")));
    }

    @Override
    protected void putValues(ChainHostsDBModel item, ContentValues values) {
        values.put("host_id", item.getHostId());
        values.put("chained_host_id", item.getChainedHostId());
    }
}
