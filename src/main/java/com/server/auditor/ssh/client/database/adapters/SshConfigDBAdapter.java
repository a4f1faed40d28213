/*
 * Converts ssh_config rows to SshRemoteConfigDBModel and back through one column,
 * startup_snippet_id. fromCursor starts from a new model and sets only that id, and putValues
 * writes only that id.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;

public class SshConfigDBAdapter extends DbAdapterAbstract<SshRemoteConfigDBModel> {

    public SshConfigDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "ssh_config");
    }

    @Override
    protected SshRemoteConfigDBModel fromCursor(Cursor cursor) {
        SshRemoteConfigDBModel item = new SshRemoteConfigDBModel();
        item.setStartupSnippetId(getLongOrNull(cursor, "startup_snippet_id"));
        return item;
    }

    @Override
    protected void putValues(SshRemoteConfigDBModel item, ContentValues values) {
        values.put("startup_snippet_id", item.getStartupSnippetId());
    }
}
