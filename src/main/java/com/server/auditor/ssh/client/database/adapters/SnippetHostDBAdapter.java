/*
 * Converts snippet_host rows to SnippetHostDBModel and back. Both ids are read as primitive longs
 * with getColumnIndexOrThrow, so a missing column throws IllegalArgumentException, and putValues
 * writes them under the same names snippet_id and host_id.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;

public class SnippetHostDBAdapter extends DbAdapterAbstract<SnippetHostDBModel> {

    public SnippetHostDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "snippet_host");
    }

    @Override
    protected SnippetHostDBModel fromCursor(Cursor cursor) {
        return new SnippetHostDBModel(cursor.getLong(cursor.getColumnIndexOrThrow("snippet_id")),
                cursor.getLong(cursor.getColumnIndexOrThrow("host_id")));
    }

    @Override
    protected void putValues(SnippetHostDBModel item, ContentValues values) {
        values.put("snippet_id", item.getSnippetId());
        values.put("host_id", item.getHostId());
    }
}
