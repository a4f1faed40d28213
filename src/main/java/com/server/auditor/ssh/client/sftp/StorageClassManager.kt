package com.server.auditor.ssh.client.sftp

/** Storage classes of S3 objects; only S3 transports look them up or change them. */
class StorageClassManager {
    /** Told the outcome of a storage-class lookup or change. */
    interface StorageClassCallback
}
