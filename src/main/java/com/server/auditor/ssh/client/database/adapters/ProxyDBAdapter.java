/*
 * Converts proxy rows to ProxyDBModel and back through the identity_id and is_shared columns. A
 * null identity id is put into ContentValues as null and reaches the table as SQL NULL, while the
 * shared flag is written as a Boolean.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.ProxyDBModel;

public class ProxyDBAdapter extends DbAdapterAbstract<ProxyDBModel> {

    public ProxyDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "proxy");
    }

    @Override
    protected ProxyDBModel fromCursor(Cursor cursor) {
        ProxyDBModel item = new ProxyDBModel();
        item.setIdentityId(getLongOrNull(cursor, "identity_id"));
        item.setShared(getBoolean(cursor, "is_shared"));
        return item;
    }

    @Override
    protected void putValues(ProxyDBModel item, ContentValues values) {
        values.put("identity_id", item.getIdentityId());
        values.put("is_shared", item.isShared());
    }
}
