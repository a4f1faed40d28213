/*
 * Maps identity rows to IdentityDBModel and back: fromCursor reads the key id, shared and visible
 * columns into a new model, and putValues writes the same three columns under the same names. One
 * added query counts the visible identities that are not deleted.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;

import storage.DBItem;

public class IdentityDBAdapter extends DbAdapterAbstract<IdentityDBModel> {

    public IdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "identity");
    }

    @Override
    protected IdentityDBModel fromCursor(Cursor cursor) {
        IdentityDBModel item = new IdentityDBModel();
        item.setSshKeyId(getLongOrNull(cursor, "ssh_key_id"));
        item.setShared(getBoolean(cursor, "is_shared"));
        item.setVisible(getBoolean(cursor, "is_visible"));
        return item;
    }

    @Override
    protected void putValues(IdentityDBModel item, ContentValues values) {
        values.put("ssh_key_id", item.getSshKeyId());
        values.put("is_shared", item.isShared());
        values.put("is_visible", item.isVisible());
    }

    public int getVisibleItemsCountWhichNotDeleted() {
        // The 1 matches a visible flag that was written from true, because ContentValues hands a
        // Boolean to SQLite as 1 or 0. The second argument leaves out the rows whose status equals
        // the deleted status.
        return count("is_visible = ? AND status != ?", 1, DBItem.STATUS_DELETED);
    }
}
