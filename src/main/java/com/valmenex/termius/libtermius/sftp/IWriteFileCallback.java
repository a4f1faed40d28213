package com.valmenex.termius.libtermius.sftp;

/** Told when a file being written cannot be created or written. */
public interface IWriteFileCallback {
    void onWriteError(String message);
}
