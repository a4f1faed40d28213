package com.valmenex.termius.libtermius.sftp;

/** Told when a file being read cannot be opened or read. */
public interface IReadFileCallback {
    void onReadError(String message);
}
