package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.CompletionDBModel;

public class CompletionDBAdapter extends DbAdapterAbstract<CompletionDBModel> {

    public CompletionDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "completion");
    }

    @Override
    protected CompletionDBModel fromCursor(Cursor cursor) {
        return new CompletionDBModel(getString(cursor, "command"));
    }

    @Override
    protected void putValues(CompletionDBModel item, ContentValues values) {
        values.put("command", item.getCommand());
    }
}
