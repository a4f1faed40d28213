/*
 * Stores each ShortcutsTrainDBModel in shortcuts_train. Its key array becomes JSON array text in
 * the keys column and its order goes to sort_order, and fromCursor parses that text back into an
 * array. getMinOrder scans the shortcuts that are not deleted for the smallest order.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel;

import org.json.JSONArray;
import org.json.JSONException;

public class ShortcutsTrainDBAdapter extends DbAdapterAbstract<ShortcutsTrainDBModel> {

    public ShortcutsTrainDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "shortcuts_train");
    }

    @Override
    protected ShortcutsTrainDBModel fromCursor(Cursor cursor) {
        try {
            // Text such as ["Ctrl","Alt","T"] parses into a three-element array and becomes keys
            // {"Ctrl", "Alt", "T"}. putValues writes that same form back.
            JSONArray array = new JSONArray(getString(cursor, "keys"));
            String[] keys = new String[array.length()];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = array.getString(i);
            }
            return new ShortcutsTrainDBModel(keys, cursor.getDouble(cursor.getColumnIndexOrThrow("sort_order")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void putValues(ShortcutsTrainDBModel item, ContentValues values) {
        JSONArray array = new JSONArray();
        for (String key : item.getKeys()) {
            array.put(key);
        }
        values.put("keys", array.toString());
        values.put("sort_order", item.getOrder());
    }

    /** The lowest order of the shortcuts not deleted, or 0 when there are none. */
    public double getMinOrder() {
        double min = 0;
        // The flag lets the first order replace the starting 0 instead of being compared with it.
        // For orders 2.0 and 5.0 the result is 2.0, not 0.
        boolean first = true;
        for (ShortcutsTrainDBModel item : getItemListWhichNotDeleted()) {
            min = first ? item.getOrder() : Math.min(min, item.getOrder());
            first = false;
        }
        return min;
    }
}
