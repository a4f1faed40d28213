/*
 * Carries a storage class change for one entry. The session reports the entry's current class to
 * onStorageClassSelected, which opens the fragment's chooser dialog. Confirming stores the chosen
 * class in picked and posts a Runner built on this object to the UI thread, and a failed lookup
 * shows a toast.
 */
package com.server.auditor.ssh.client.sftp.fragments;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.amazonaws.services.s3.model.StorageClass;

import com.server.auditor.ssh.client.sftp.SftpSession;

import filesystem.FileSystemEntry;

class StorageClassCallback implements SftpSession.StorageClassListener {
    final SftpFileSystemFragment fragment;
    final FileSystemEntry entry;
    StorageClass picked;

    StorageClassCallback(SftpFileSystemFragment fragment, FileSystemEntry entry) {
        super();
        this.fragment = fragment;
        this.entry = entry;
    }

    /**
     * Only the positive button acts: the class checked in the dialog is picked and the Runner is
     * posted to the UI thread. Other buttons do nothing.
     */
    private void onStorageClassConfirmed(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The checked row indexes StorageClass.values(), so the dialog must list classes in
            // that enum's order.
            picked = StorageClass.values()[((AlertDialog) dialog).getListView().getCheckedItemPosition()];
            fragment.getActivity().runOnUiThread(new Runner(this));
        }
    }

    @Override
    public void onStorageClassSelected(StorageClass storageClass) {
        fragment.dialogHelper.showStorageClassDialog(fragment, (dialog, which) -> onStorageClassConfirmed(dialog, which), null, entry, storageClass);
    }

    @Override
    public void onStorageClassError() {
        Toast.makeText(fragment.getActivity(), "Could't change storage class", Toast.LENGTH_SHORT).show();
    }
}
