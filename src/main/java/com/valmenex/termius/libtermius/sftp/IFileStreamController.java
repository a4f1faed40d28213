package com.valmenex.termius.libtermius.sftp;

import java.io.IOException;

/**
 * An open file of a session, read or written in chunks. read returns the number of bytes read,
 * -1 at the end of the file.
 */
public interface IFileStreamController {
    int read(byte[] buffer) throws IOException;

    void write(byte[] buffer, int length) throws IOException;

    void close();

    /** Closes a file whose transfer failed or was cancelled; by default as close does. */
    default void abort() {
        close();
    }
}
