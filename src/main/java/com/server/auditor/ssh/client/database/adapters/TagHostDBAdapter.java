/*
 * Converts tag_host rows to TagHostDBModel and back. tag_id and host_id are read as primitive
 * longs for the constructor and is_shared is set afterwards, and putValues writes the same three
 * columns under the same names.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.TagHostDBModel;

public class TagHostDBAdapter extends DbAdapterAbstract<TagHostDBModel> {

    public TagHostDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "tag_host");
    }

    @Override
    protected TagHostDBModel fromCursor(Cursor cursor) {
        TagHostDBModel item = new TagHostDBModel(cursor.getLong(cursor.getColumnIndexOrThrow("tag_id")),
                cursor.getLong(cursor.getColumnIndexOrThrow("host_id")));
        item.setShared(getBoolean(cursor, "is_shared"));
        return item;
    }

    @Override
    protected void putValues(TagHostDBModel item, ContentValues values) {
        values.put("tag_id", item.getTagId());
        values.put("host_id", item.getHostId());
        values.put("is_shared", item.isShared());
    }
}
