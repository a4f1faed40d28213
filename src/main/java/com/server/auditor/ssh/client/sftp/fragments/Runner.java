/*
 * Runs a storage-class change for one entry of an S3 pane: run hands the change to the pane's
 * session and names this object as the one to hear the outcome, which then relists the pane or
 * passes a failure on to callback.
 */
package com.server.auditor.ssh.client.sftp.fragments;

import com.amazonaws.services.s3.model.StorageClass;
import com.server.auditor.ssh.client.sftp.StorageClassManager;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;

/** Changes the entry's storage class to the one picked, then lists the pane's directory again. */
class Runner implements Runnable, StorageClassManager.StorageClassCallback {
    private final StorageClassCallback callback;

    Runner(StorageClassCallback callback) {
        this.callback = callback;
    }

    /**
     * The cast holds only for a pane whose session is an SftpManager; any other session type
     * throws ClassCastException here.
     */
    @Override
    public void run() {
        ((SftpManager) callback.fragment.getSftpSession()).changeStorageClass(callback.entry.getName(), callback.picked, this);
    }

    @Override
    public void onStorageClassSelected(StorageClass storageClass) {
        callback.fragment.setVisibilityMode(callback.fragment.getVisibilityMode());
    }

    @Override
    public void onStorageClassError() {
        callback.onStorageClassError();
    }
}
