/*
 * Converts between multi_key rows and MultiKeyDBModel through the single label column. fromCursor
 * passes the label to the constructor, and putValues writes it back under the same key.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.MultiKeyDBModel;

public class MultiKeyDBAdapter extends DbAdapterAbstract<MultiKeyDBModel> {

    public MultiKeyDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "multi_key");
    }

    @Override
    protected MultiKeyDBModel fromCursor(Cursor cursor) {
        return new MultiKeyDBModel(getString(cursor, "label"));
    }

    @Override
    protected void putValues(MultiKeyDBModel item, ContentValues values) {
        values.put("label", item.getLabel());
    }
}
