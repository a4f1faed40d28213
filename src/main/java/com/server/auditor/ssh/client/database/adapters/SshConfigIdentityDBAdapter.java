/*
 * Converts ssh_config_identity rows, each holding an SSH config id and an identity id, to
 * SharedSshConfigIdentityDBModel and back.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel;

public class SshConfigIdentityDBAdapter extends DbAdapterAbstract<SharedSshConfigIdentityDBModel> {

    public SshConfigIdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "ssh_config_identity");
    }

    @Override
    protected SharedSshConfigIdentityDBModel fromCursor(Cursor cursor) {
        // Both ids go to the constructor as primitive longs read with getColumnIndexOrThrow, and
        // the shared flag is set afterwards. putValues writes all three under the same column
        // names.
        SharedSshConfigIdentityDBModel item = new SharedSshConfigIdentityDBModel(
                cursor.getLong(cursor.getColumnIndexOrThrow("ssh_config_id")), cursor.getLong(cursor.getColumnIndexOrThrow("identity_id")));
        item.setShared(getBoolean(cursor, "is_shared"));
        return item;
    }

    @Override
    protected void putValues(SharedSshConfigIdentityDBModel item, ContentValues values) {
        values.put("ssh_config_id", item.getSshConfigId());
        values.put("identity_id", item.getIdentityId());
        values.put("is_shared", item.isShared());
    }
}
