package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import storage.DBItem;

/**
 * Reads and writes one table. Subclasses map a row to a model and back; values always go in as
 * ? bindings.
 */
public abstract class DbAdapterAbstract<T extends DBItem> {

    private final SQLiteOpenHelper helper;
    private final String table;

    protected DbAdapterAbstract(SQLiteOpenHelper helper, String table) {
        this.helper = helper;
        this.table = table;
    }

    /** Builds a model from the current row; the base columns are filled in afterwards. */
    protected abstract T fromCursor(Cursor cursor);

    /** Puts the model's own columns; the base columns are put by the caller. */
    protected abstract void putValues(T item, ContentValues values);

    /** Inserts the item and stores the new local id in it. */
    public long add(T item) {
        long id = helper.getWritableDatabase().insertOrThrow(table, null, toContentValues(item));
        item.setIdInDatabase(id);
        return id;
    }

    /** Rewrites the row whose _id is the item's local id. */
    public void update(T item) {
        helper.getWritableDatabase().update(table, toContentValues(item), "_id = ?", args(item.getIdInDatabase()));
    }

    /** Removes the row for good; a local delete that still has to be synced is a status instead. */
    public void delete(T item) {
        helper.getWritableDatabase().delete(table, "_id = ?", args(item.getIdInDatabase()));
    }

    /** Null when no row has this id. */
    public T getItemByLocalId(long id) {
        List<T> items = query("_id = ?", id);
        return items.isEmpty() ? null : items.get(0);
    }

    public List<T> getItemListWhichNotDeleted() {
        return query("status != ?", DBItem.STATUS_DELETED);
    }

    public int getItemsCountWhichNotDeleted() {
        return count("status != ?", DBItem.STATUS_DELETED);
    }

    /** Rows changed or deleted here that the next sync has to send (any status but 0, synced). */
    public List<T> getItemListToSync() {
        return query("status != ?", 0);
    }

    /** Null when no row has this server id. */
    public T getItemByRemoteId(long idOnServer) {
        List<T> items = query("id_on_server = ?", idOnServer);
        return items.isEmpty() ? null : items.get(0);
    }

    /** Gives every row that is not deleted the given status. */
    public void markTableAsUpdateFailed(int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        helper.getWritableDatabase().update(table, values, "status != ?", args(DBItem.STATUS_DELETED));
    }

    protected final List<T> query(String selection, Object... selectionArgs) {
        List<T> items = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(table, null, selection, args(selectionArgs), null, null, "_id")) {
            while (cursor.moveToNext()) {
                T item = fromCursor(cursor);
                item.setIdInDatabase(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                item.setIdOnServer(getLongOrNull(cursor, "id_on_server"));
                item.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                items.add(item);
            }
        }
        return items;
    }

    protected final int count(String selection, Object... selectionArgs) {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table, selection, args(selectionArgs));
    }

    protected static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    protected static Long getLongOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    protected static Integer getIntOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    protected static boolean getBoolean(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column)) != 0;
    }

    private ContentValues toContentValues(T item) {
        ContentValues values = new ContentValues();
        values.put("id_on_server", item.getIdOnServer());
        values.put("status", item.getStatus());
        putValues(item, values);
        return values;
    }

    private static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }
}
