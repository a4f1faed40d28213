package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;

public class SnippetPackageDBAdapter extends DbAdapterAbstract<SnippetPackageDBModel> {

    public SnippetPackageDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "snippet_package");
    }

    @Override
    protected SnippetPackageDBModel fromCursor(Cursor cursor) {
        SnippetPackageDBModel item = new SnippetPackageDBModel();
        item.setShared(getBoolean(cursor, "is_shared"));
        return item;
    }

    @Override
    protected void putValues(SnippetPackageDBModel item, ContentValues values) {
        values.put("is_shared", item.isShared());
    }
}
