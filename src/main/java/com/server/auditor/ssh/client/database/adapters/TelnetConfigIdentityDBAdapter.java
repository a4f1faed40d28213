/*
 * Converts telnet_config_identity rows to SharedTelnetConfigIdentityDBModel and back. The Telnet
 * config id and the identity id go through the constructor and the shared flag through a setter,
 * and putValues writes the three columns under the names fromCursor reads.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel;

public class TelnetConfigIdentityDBAdapter extends DbAdapterAbstract<SharedTelnetConfigIdentityDBModel> {

    public TelnetConfigIdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "telnet_config_identity");
    }

    @Override
    protected SharedTelnetConfigIdentityDBModel fromCursor(Cursor cursor) {
        // Both ids use getColumnIndexOrThrow and getLong, so a table missing either column throws
        // IllegalArgumentException instead of giving a default.
        SharedTelnetConfigIdentityDBModel item = new SharedTelnetConfigIdentityDBModel(
                cursor.getLong(cursor.getColumnIndexOrThrow("telnet_config_id")), cursor.getLong(cursor.getColumnIndexOrThrow("identity_id")));
        item.setShared(getBoolean(cursor, "is_shared"));
        return item;
    }

    @Override
    protected void putValues(SharedTelnetConfigIdentityDBModel item, ContentValues values) {
        values.put("telnet_config_id", item.getTelnetConfigId());
        values.put("identity_id", item.getIdentityId());
        values.put("is_shared", item.isShared());
    }
}
