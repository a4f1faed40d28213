/*
 * Converts snippet rows to SnippetDBModel and back over six columns: title, script and
 * close-after-run go through the constructor, and shared, package id and script structure through
 * setters. Lookups over snippets that are not deleted pass a where clause with placeholders, and
 * its arguments follow in the same order.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.List;

import storage.DBItem;

public class SnippetDBAdapter extends DbAdapterAbstract<SnippetDBModel> {

    public SnippetDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "snippet");
    }

    @Override
    protected SnippetDBModel fromCursor(Cursor cursor) {
        SnippetDBModel item = new SnippetDBModel(getString(cursor, "title"), getString(cursor, "script"),
                getBoolean(cursor, "close_after_run"));
        item.setShared(getBoolean(cursor, "is_shared"));
        item.setPackageId(getLongOrNull(cursor, "package_id"));
        item.setScriptStructure(getString(cursor, "script_structure"));
        return item;
    }

    @Override
    protected void putValues(SnippetDBModel item, ContentValues values) {
        values.put("title", item.getTitle());
        values.put("script", item.getScript());
        values.put("close_after_run", item.isCloseAfterRun());
        values.put("is_shared", item.isShared());
        values.put("package_id", item.getPackageId());
        values.put("script_structure", item.getScriptStructure());
    }

    /** The snippets, not deleted, as the lists show them. */
    public List<SnippetItem> getAllSnippetItems() {
        List<SnippetItem> result = new ArrayList<>();
        for (SnippetDBModel model : getItemListWhichNotDeleted()) {
            result.add(new SnippetItem(model));
        }
        return result;
    }

    /** The snippets, not deleted, in the given package. */
    public List<SnippetDBModel> getSnippetModelsByPackageId(long packageId) {
        // A snippet whose package_id is NULL never matches, because in SQL the test NULL = ? is
        // not true. The status test drops deleted rows.
        return query("package_id = ? AND status != ?", packageId, DBItem.STATUS_DELETED);
    }

    /** The snippet, not deleted, of this title; null when there is none. */
    public SnippetDBModel getDBItemByLabel(String title) {
        List<SnippetDBModel> found = query("title = ? AND status != ?", title, DBItem.STATUS_DELETED);
        // Titles are not checked for uniqueness here. When more than one snippet matches, only the
        // first element of the returned list is used.
        return found.isEmpty() ? null : found.get(0);
    }
}
