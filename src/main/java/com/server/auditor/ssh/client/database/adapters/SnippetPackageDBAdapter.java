/*
 * Converts snippet_package rows to SnippetPackageDBModel and back through the label and is_shared
 * columns. It also turns the packages that are not deleted into PackageItem values for lists.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;
import com.server.auditor.ssh.client.models.PackageItem;

import java.util.ArrayList;
import java.util.List;

public class SnippetPackageDBAdapter extends DbAdapterAbstract<SnippetPackageDBModel> {

    public SnippetPackageDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "snippet_package");
    }

    @Override
    protected SnippetPackageDBModel fromCursor(Cursor cursor) {
        SnippetPackageDBModel item = new SnippetPackageDBModel(getString(cursor, "label"));
        item.setShared(getBoolean(cursor, "is_shared"));
        return item;
    }

    @Override
    protected void putValues(SnippetPackageDBModel item, ContentValues values) {
        values.put("label", item.getLabel());
        values.put("is_shared", item.isShared());
    }

    /** The packages, not deleted, as the lists show them. */
    public List<PackageItem> getAllPackageItems() {
        List<PackageItem> result = new ArrayList<>();
        for (SnippetPackageDBModel model : getItemListWhichNotDeleted()) {
            // Each PackageItem takes the model's database id, label and shared flag. The list
            // keeps the order in which getItemListWhichNotDeleted returns the models, with one
            // item per model.
            result.add(new PackageItem(model.getIdInDatabase(), model.getLabel(), model.isShared()));
        }
        return result;
    }
}
