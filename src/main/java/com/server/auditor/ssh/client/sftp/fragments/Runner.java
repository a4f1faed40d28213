package com.server.auditor.ssh.client.sftp.fragments;

/** Lists the pane's directory again once a storage-class change is confirmed. */
class Runner implements Runnable {
    private final StorageClassCallback callback;

    Runner(StorageClassCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.setVisibilityMode(callback.fragment.getVisibilityMode());
    }
}
