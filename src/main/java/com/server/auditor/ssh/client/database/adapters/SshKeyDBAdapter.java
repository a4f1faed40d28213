/*
 * Converts ssh_key rows to SshKeyDBModel and back over nine columns. Label, passphrase, private
 * key and public key go through the constructor, then key type, biometric alias, shared flag and
 * the two time strings through setters. isSshKeyExists counts the keys with a given label that are
 * not deleted.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import storage.DBItem;

public class SshKeyDBAdapter extends DbAdapterAbstract<SshKeyDBModel> {

    public SshKeyDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "ssh_key");
    }

    @Override
    protected SshKeyDBModel fromCursor(Cursor cursor) {
        // The constructor order is label, passphrase, private key, public key. All four are
        // strings, so swapping two of these calls would store each value in the other's field
        // without any error.
        SshKeyDBModel item = new SshKeyDBModel(getString(cursor, "label"), getString(cursor, "passphrase"),
                getString(cursor, "private_key"), getString(cursor, "public_key"));
        item.setKeyType(getString(cursor, "key_type"));
        item.setBiometricAlias(getString(cursor, "biometric_alias"));
        item.setShared(getBoolean(cursor, "is_shared"));
        item.setDateTime(getString(cursor, "date_time"));
        item.setUpdatedAtTime(getString(cursor, "updated_at"));
        return item;
    }

    @Override
    protected void putValues(SshKeyDBModel item, ContentValues values) {
        values.put("label", item.getLabel());
        values.put("passphrase", item.getPassphrase());
        values.put("private_key", item.getPrivateKey());
        values.put("public_key", item.getPublicKey());
        values.put("key_type", item.getKeyType());
        values.put("biometric_alias", item.getBiometricAlias());
        values.put("is_shared", item.isShared());
        values.put("date_time", item.getDateTime());
        values.put("updated_at", item.getUpdatedAtTime());
    }

    /** True when a key, not deleted, has this label. */
    public boolean isSshKeyExists(String label) {
        // Any count above zero gives true, so two live keys with the same label still give true. A
        // key with the label that is only present as deleted gives false.
        return count("label = ? AND status != ?", label, DBItem.STATUS_DELETED) > 0;
    }
}
