/*
 * Maps saved hosts between the "host" table and HostDBModel. fromCursor reads a row's columns into
 * a new model, and putValues writes a model's fields into ContentValues under the same column
 * names, so the two must change together. The count query reads the same table for one group.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.HostDBModel;

import storage.DBItem;

public class HostsDBAdapter extends DbAdapterAbstract<HostDBModel> {

    public HostsDBAdapter(SQLiteOpenHelper helper) {
        // The table name is handed to the base adapter.
        super(helper, "host");
    }

    @Override
    protected HostDBModel fromCursor(Cursor cursor) {
        HostDBModel item = new HostDBModel();
        item.setGroupId(getLongOrNull(cursor, "group_id"));
        item.setSshConfigId(getLongOrNull(cursor, "ssh_config_id"));
        item.setTelnetConfigId(getLongOrNull(cursor, "telnet_config_id"));
        item.setShared(getBoolean(cursor, "is_shared"));
        item.setTitle(getString(cursor, "title"));
        item.setAddress(getString(cursor, "address"));
        item.setPort(getIntOrNull(cursor, "port"));
        item.setUsername(getString(cursor, "username"));
        item.setPassword(getString(cursor, "password"));
        item.setOsModelType(getString(cursor, "os_model_type"));
        // Unlike the other columns, updated_at is read directly, and getColumnIndexOrThrow throws
        // IllegalArgumentException when the cursor lacks that column.
        item.setUpdatedAt(cursor.getLong(cursor.getColumnIndexOrThrow("updated_at")));
        return item;
    }

    @Override
    protected void putValues(HostDBModel item, ContentValues values) {
        values.put("group_id", item.getGroupId());
        values.put("ssh_config_id", item.getSshConfigId());
        values.put("telnet_config_id", item.getTelnetConfigId());
        // ContentValues stores a Boolean, and SQLite keeps it as 1 or 0.
        values.put("is_shared", item.isShared());
        values.put("title", item.getTitle());
        values.put("address", item.getAddress());
        values.put("port", item.getPort());
        values.put("username", item.getUsername());
        values.put("password", item.getPassword());
        values.put("os_model_type", item.getOsModelType());
        values.put("updated_at", item.getUpdatedAt());
    }

    /** The hosts, not deleted, directly in the given group. */
    public int getItemsCountWhichNotDeleted(long groupId) {
        // Rows with any status other than the deleted one count toward the total.
        return count("group_id = ? AND status != ?", groupId, DBItem.STATUS_DELETED);
    }
}
