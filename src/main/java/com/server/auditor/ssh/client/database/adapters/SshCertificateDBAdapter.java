/*
 * Converts ssh_certificate rows to SshCertificateDBModel and back through the material, key_id and
 * is_shared columns. It also finds the certificates of one SSH key that are not deleted.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SshCertificateDBModel;

import java.util.List;

import storage.DBItem;

public class SshCertificateDBAdapter extends DbAdapterAbstract<SshCertificateDBModel> {

    public SshCertificateDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "ssh_certificate");
    }

    @Override
    protected SshCertificateDBModel fromCursor(Cursor cursor) {
        // key_id is read as a primitive long, so the model never holds a null key id.
        return new SshCertificateDBModel(getString(cursor, "material"), cursor.getLong(cursor.getColumnIndexOrThrow("key_id")),
                getBoolean(cursor, "is_shared"));
    }

    @Override
    protected void putValues(SshCertificateDBModel item, ContentValues values) {
        values.put("material", item.getMaterial());
        values.put("key_id", item.getKeyId());
        values.put("is_shared", item.isShared());
    }

    /** The certificates, not deleted, of the given SSH key. */
    public List<SshCertificateDBModel> getCertificatesBySshKeyId(long sshKeyId) {
        // Binds sshKeyId to key_id and the deleted status to the second placeholder. Certificates
        // of other keys and deleted certificates are both left out.
        return query("key_id = ? AND status != ?", sshKeyId, DBItem.STATUS_DELETED);
    }
}
