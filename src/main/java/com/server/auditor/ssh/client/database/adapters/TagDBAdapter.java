/*
 * Converts tag rows to TagDBModel and back through one column, is_shared. fromCursor builds an
 * empty model and sets only that flag, and putValues writes only that flag.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.TagDBModel;

public class TagDBAdapter extends DbAdapterAbstract<TagDBModel> {

    public TagDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "tag");
    }

    @Override
    protected TagDBModel fromCursor(Cursor cursor) {
        TagDBModel item = new TagDBModel();
        item.setShared(getBoolean(cursor, "is_shared"));
        return item;
    }

    @Override
    protected void putValues(TagDBModel item, ContentValues values) {
        values.put("is_shared", item.isShared());
    }
}
