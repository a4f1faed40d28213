package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.List;

import storage.DBItem;

public class GroupDBAdapter extends DbAdapterAbstract<GroupDBModel> {

    public GroupDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "host_group");
    }

    @Override
    protected GroupDBModel fromCursor(Cursor cursor) {
        GroupDBModel item = new GroupDBModel(getString(cursor, "title"), getLongOrNull(cursor, "parent_group_id"),
                getLongOrNull(cursor, "ssh_config_id"), getLongOrNull(cursor, "telnet_config_id"));
        item.setShared(getBoolean(cursor, "is_shared"));
        item.setSharingMode(getString(cursor, "sharing_mode"));
        item.setUpdatedAt(cursor.getLong(cursor.getColumnIndexOrThrow("updated_at")));
        return item;
    }

    @Override
    protected void putValues(GroupDBModel item, ContentValues values) {
        values.put("title", item.getTitle());
        values.put("parent_group_id", item.getParentGroupId());
        values.put("ssh_config_id", item.getSshConfigId());
        values.put("telnet_config_id", item.getTelnetConfigId());
        values.put("is_shared", item.isShared());
        values.put("sharing_mode", item.getSharingMode());
        values.put("updated_at", item.getUpdatedAt());
    }

    /** The groups, not deleted, whose parent is the given group. */
    public List<GroupDBModel> getItemsListByGroupId(long groupId) {
        return query("parent_group_id = ? AND status != ?", groupId, DBItem.STATUS_DELETED);
    }
}
